/*
 * Contract that MultiFormatWriter dispatches to, turning contents into a BitMatrix.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.Map;

import app.matrix.BitMatrix;

/**
 * The base interface for barcode writers.
 */
public interface Writer {

    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException;
}
