package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Stand-in for the vision library's text recognizer: Tesseract
 * (tess4j, with the machine's tesseract-ocr and its English data) reads each frame, and every
 * recognised line becomes a text block. TESSDATA_PREFIX may point at another data folder.
 */
public class TextRecognizer extends Detector<TextBlock> {

    private final String dataPath;

    private TextRecognizer() {
        String prefix = System.getenv("TESSDATA_PREFIX");
        dataPath = prefix != null ? prefix : "/usr/share/tesseract-ocr/5/tessdata";
    }

    @Override
    public boolean isOperational() {
        return new File(dataPath, "eng.traineddata").isFile();
    }

    @Override
    protected SparseArray<TextBlock> detect(byte[] luminance, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setDataElements(0, 0, width, height, luminance);
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(dataPath);
        tesseract.setLanguage("eng");
        SparseArray<TextBlock> blocks = new SparseArray<>();
        for (Word word : tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE)) {
            Rectangle box = word.getBoundingBox();
            blocks.append(blocks.size(), new TextBlock(new Line(word.getText().trim(),
                    new Rect(box.x, box.y, box.x + box.width, box.y + box.height))));
        }
        return blocks;
    }

    /**
     * Builds the recognizer.
     */
    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
