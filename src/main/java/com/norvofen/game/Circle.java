/*
 * Holds a circle as an integer center and radius, set once by the constructor and only read
 * afterwards through its getters.
 */
package com.norvofen.game;

public class Circle {
    private int centerX, centerY, radius;

    public Circle(int centerX, int centerY, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getRadius() {
        return radius;
    }
}
