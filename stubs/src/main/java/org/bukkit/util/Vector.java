// Stand-in for the Paper server API, which no registry here serves.
package org.bukkit.util;

/**
 * Mutable three-component vector; unlike Bukkit's Vector, it keeps Object's equals and hashCode,
 * so equal components don't make equal vectors.
 */
public class Vector {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector normalize() {
        return multiply(1.0D / Math.sqrt(x * x + y * y + z * z));
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }
}
