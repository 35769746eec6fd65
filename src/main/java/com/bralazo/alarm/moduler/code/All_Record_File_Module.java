/*
 * Wraps one recording's file name, as listed in its folder, for the list rows.
 */
package com.bralazo.alarm.moduler.code;

/**
 * One recording, by its file name in its folder.
 */
public class All_Record_File_Module {

    private String name;

    public All_Record_File_Module(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
