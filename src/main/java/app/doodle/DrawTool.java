/*
 * Tool modes for the sketch model; the shape values choose how Shape draws.
 */
package app.doodle;

public enum DrawTool {
    LOCK,
    NONE,
    DOODLE,
    LINE,
    OVAL,
    TRIANGLE,
    TRIANGLE_ARBITRARY,
    SQUARE,
    PARALLELOGRAM,
    TRAPEZOID,
    RECTANGLE,
    CIRCLE,
    POLYGON,
    ERASER,
    STICKER_TEXT,
    STICKER_IMAGE,
}
