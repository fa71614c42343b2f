/*
 * Carries a downloaded image's raw bytes and its name to the handler.
 */
package com.pelvedex.sysfunc;

class HttpPngData {

    byte[] content = null;
    String name = "";

}
