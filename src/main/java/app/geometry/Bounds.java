/*
 * Stores four edge coordinates and a scale as mutable public float fields.
 */
package app.geometry;

import app.model.BaseModel;

public class Bounds extends BaseModel implements Cloneable {
    public float left;
    public float right;
    public float top;
    public float bottom;
    public float scale;
}
