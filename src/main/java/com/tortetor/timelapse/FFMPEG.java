/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.tortetor.timelapse;

public class FFMPEG {

}
