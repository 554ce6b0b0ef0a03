/*
 * Chooses a writer for each call from the requested BarcodeFormat and passes the contents, size
 * and hints to it unchanged, returning its BitMatrix.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;

import java.util.Map;

import app.aztec.AztecWriter;
import app.datamatrix.DataMatrixWriter;
import app.matrix.BitMatrix;
import app.pdf417.PDF417Writer;
import app.qrcode.QRCodeWriter;

/**
 * Picks the writer that matches the requested barcode format and delegates encoding to it.
 */
public final class MultiFormatWriter implements Writer {

    /**
     * A new writer instance is built on every call, so no state is shared between encodings.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        Writer writer;
        // A null format makes the switch throw NullPointerException before any writer is chosen.
        switch (format) {
            case CODE_128:
                writer = new Code128Writer();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case EAN_13:
                writer = new EAN13Writer();
                break;
            case EAN_8:
                writer = new EAN8Writer();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case CODABAR:
                writer = new CodaBarWriter();
                break;
            case PDF_417:
                writer = new PDF417Writer();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case UPC_E:
                writer = new UPCEWriter();
                break;
            case QR_CODE:
                writer = new QRCodeWriter();
                break;
            // Any BarcodeFormat constant not listed above, such as MAXICODE, ends here and gets no
            // encoding.
            default:
                throw new IllegalArgumentException("No encoder available for format ".concat(String.valueOf(format)));
        }
        // The format is passed on as well, so each writer receives the same value that selected
        // it.
        return writer.encode(contents, format, width, height, hints);
    }
}
