/*
 * Maps a few serial device names to fixed /dev paths, which callers read through getPath.
 */
package com.ralvivan;

enum TtyPort3 {

    ttyMSM0("/dev/ttyMSM0"),
    ttyMSM1("/dev/ttyMSM1"),
    ttyMSM2_Jecket("/dev/ttyMSM2"),



    ttyXRM0_Rfid("/dev/ttyXRM0"),
    ;

    public final String getPath() {
        return path;
    }


    private final String path;

    TtyPort3(String path) {
        this.path = path;
    }



}
