package com.evnonex.textonpic;

/*
 * Vector2D, a simple floating point 2D vector class that features some basic
 * operations typically required in 2D graphics apps.
 */

public class Vector2D
{
    private float x, y; // 2D coordinates

    public Vector2D() {}

    public Vector2D(Vector2D otherVector)
    {
        this.x = otherVector.x;
        this.y = otherVector.y;
    }

    public Vector2D(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }

    // length or norm as the mathematicians like to call the length of a vector
    public float getLength() { return (float)Math.sqrt(x*x + y*y); }


    // set the coordinates of this vector to x and y
    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    // set the values of this vector equal to the values of given vector v
    public Vector2D set(Vector2D v)
    {
        x = v.getX();
        y = v.getY();
        return this;
    }

    // add the values of vector v to the values of this vector
    public Vector2D add(Vector2D v)
    {
        // Changes this vector in place and returns it for chaining, unlike subtract, which builds
        // a new vector.
        x += v.getX();
        y += v.getY();
        return this;
    }

    // a-b = (a.x-b.x, a.y-b.y)
    public static Vector2D subtract(Vector2D a, Vector2D b) {
        return new Vector2D((a.x - b.x), (a.y - b.y));
    }


    // distance between a and b, equivalent of the length of the vector between a and b
    // dist = |b - a|
    public static float getDistance(Vector2D a, Vector2D b) { return subtract(a, b).getLength(); }


    // imagine the unit circle, angle between a and b but in radians
    public static float getSignedAngleBetween(Vector2D a, Vector2D b)
    {
        a = getNormalized(a);
        b = getNormalized(b);
        // Gives the difference of the two atan2 angles, so the result lies in (-2π, 2π) and is not
        // wrapped. For example, a=(-1,-0.01) at about -3.13 and b=(-1,0.01) at about 3.13 give
        // about 6.26. Normalizing does not change either angle.
        return (float)(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }

    // scale to unit length; a zero vector stays zero
    public static Vector2D getNormalized(Vector2D v)
    {
        float len = v.getLength();
        // Only an exact zero length is caught; tiny non-zero lengths are still divided.
        if(len == 0f) return new Vector2D();
        else return new Vector2D(v.x/len, v.y/len);
    }

    public String toString()
    {
        // String.format without a locale uses the default one, so the decimal separator may be a
        // comma.
        return String.format("(%.4f, %.4f)", x, y);
    }

}
