/*
 * Key strings shared by screens that exchange scan data through extras.
 */
package com.sellerel.ScanCode;

public interface Extras {

    String SCAN_RESULT = "scan_result";

    String ONLY_ONE_D = "only_one_d";
}
