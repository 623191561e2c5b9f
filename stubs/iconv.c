/* Stand-in for the iconv native library that QRScannerActivity loads: the JVM build of the
   scanner (stubs/net/sourceforge/zbar) needs no native code, so this library is empty. */
