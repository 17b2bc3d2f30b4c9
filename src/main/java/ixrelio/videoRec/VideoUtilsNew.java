package ixrelio.videoRec;

/**
 * The screen recorder that Gtv3 keeps a field of; nothing records yet.
 */
public class VideoUtilsNew {
}
