/*
 * Pairs a numeric status code with its message.
 */
package app.checkout.model;

import java.io.Serializable;

public final class StatusInfo implements Serializable {
    public int code;
    public String message;
}
