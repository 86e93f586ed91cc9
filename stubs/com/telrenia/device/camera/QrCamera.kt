// Stand-in for the device camera with its QR decoder (this machine has no camera): a code held in
// front of the lens with present() is decoded and handed to whoever has the camera open.
package com.telrenia.device.camera

object QrCamera {
    fun interface OnCodeRead {
        fun onCodeRead(code: String)
    }

    private var reader: OnCodeRead? = null
    private var inFront: String? = null

    /** Starts the preview; a code already in front of the lens is read at once. */
    @Synchronized
    fun open(reader: OnCodeRead) {
        this.reader = reader
        inFront?.let { reader.onCodeRead(it) }
    }

    @Synchronized
    fun close(reader: OnCodeRead) {
        if (this.reader === reader) this.reader = null
    }

    /** Holds [code] (null: nothing) in front of the lens. */
    @Synchronized
    fun present(code: String?) {
        inFront = code
        if (code != null) reader?.onCodeRead(code)
    }
}
