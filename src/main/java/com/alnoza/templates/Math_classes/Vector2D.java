/*
 * Holds a mutable 2D float vector. set and add change this instance and return it, so calls can be
 * chained. subtract, getDistance, getNormalized and getSignedAngleBetween are static and return
 * new vectors or numbers, leaving their arguments unchanged.
 */
package com.alnoza.templates.Math_classes;

public class Vector2D
{
    private float x = 0;
    private float y = 0;

    public Vector2D() {}

    public Vector2D(Vector2D copy)
    {
        x = copy.x;
        y = copy.y;
    }

    public Vector2D(float x_, float y_)
    {
        x = x_;
        y = y_;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getLength() { return (float) Math.sqrt(x * x + y * y); }

    public Vector2D set(Vector2D set)
    {
        x = set.getX();
        y = set.getY();
        return this;
    }

    public Vector2D set(float x2, float y2)
    {
        x = x2;
        y = y2;
        return this;
    }

    public Vector2D add(Vector2D add)
    {
        x += add.getX();
        y += add.getY();
        return this;
    }

    public static Vector2D subtract(Vector2D a, Vector2D b)
    {
        // Returns a new vector; for example (5,3) minus (2,1) gives (3,2), and getDistance then
        // takes its length, about 3.6056.
        return new Vector2D(a.x - b.x, a.y - b.y);
    }

    public static float getDistance(Vector2D a, Vector2D b)
    {
        return subtract(a, b).getLength();
    }

    public static float getSignedAngleBetween(Vector2D a, Vector2D b)
    {
        a = getNormalized(a);
        b = getNormalized(b);
        // Result is in radians and is not wrapped, so it lies between -2π and 2π: for a=(1,0) and
        // b=(0,1) it gives π/2; for a=(0,-1) and b=(-1,0) it gives π-(-π/2)=3π/2. Normalizing does
        // not change atan2 of a non-zero vector.
        return (float)(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }

    public static Vector2D getNormalized(Vector2D vector)
    {
        float length = vector.getLength();
        // A zero-length vector returns (0,0) instead of dividing by zero, and atan2(0,0) is 0, so
        // such a vector counts as an angle of 0.
        if(length == 0) return new Vector2D();
        else return new Vector2D(vector.x / length, vector.y / length);
    }

    @Override
    public String toString()
    { return String.format( "(%.4f, %.4f)",x, y); }
}
