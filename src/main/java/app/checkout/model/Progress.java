/*
 * Holds a progress bar's total, current value and label.
 */
package app.checkout.model;

import java.io.Serializable;

/**
 * 进度条
 */
public final class Progress implements Serializable {
    public int total;
    public int current;
    public String label;
}
