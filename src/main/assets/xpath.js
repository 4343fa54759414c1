/* XPath helper library: not bundled with this build. */
