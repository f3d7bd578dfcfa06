package calmerio.protec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "calmerio.protec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skeletonOvpn2";
  public static final int VERSION_CODE = 65;
  public static final String VERSION_NAME = "5.4.9";
  // Field from the product flavor: skeleton
  public static final String FLAVOR_implementation = "skeleton";
  // Field from the product flavor: ovpn2
  public static final String FLAVOR_ovpnimpl = "ovpn2";
  public static final boolean openvpn3 = Boolean.parseBoolean("false");
}
