/*
 * Lets a component switch its debug mode on or off.
 */
package calmerio.protec.views;

public interface IDebug {
    void setDebug(boolean mode);
}
