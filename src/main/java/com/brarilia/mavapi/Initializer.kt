package com.brarilia.mavapi

/**
 * Optionally, you can use initialization function to customize mavapi library.
 * Initializer can be used to update plugins and functionality.
 */
interface Initializer {
    /**
     * To customize the library you can add own builders here. This is using when creating a custom build of the library.
     * @param builder Own builder of an internal part of the library.
     * @return Initializer instance.
     */
    fun add(builder: Builder): Initializer

    /**
     * Attach plugins to the components.
     * @param targetCtrlName target component controller name.
     * @param pluginCtrlName plugin controller name to attach.
     * @return Initializer instance.
     */
    fun attachPlugin(targetCtrlName: String, pluginCtrlName: String): Initializer

    /** Build the component. Usually is used as a terminal operation. */
    fun build();
}
