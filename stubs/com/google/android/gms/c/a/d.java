package com.google.android.gms.c.a;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.c.a_2;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Stand-in for the vision library's text recognizer, which no registry serves: Tesseract
 * (tess4j, with the machine's tesseract-ocr and its English data) reads each frame, and every
 * recognised line becomes a text block. TESSDATA_PREFIX may point at another data folder.
 */
public class d extends a_2<c> {

    private final String dataPath;

    private d() {
        String prefix = System.getenv("TESSDATA_PREFIX");
        dataPath = prefix != null ? prefix : "/usr/share/tesseract-ocr/5/tessdata";
    }

    @Override
    public boolean b() {
        return new File(dataPath, "eng.traineddata").isFile();
    }

    @Override
    protected SparseArray<c> detect(byte[] luminance, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setDataElements(0, 0, width, height, luminance);
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(dataPath);
        tesseract.setLanguage("eng");
        SparseArray<c> blocks = new SparseArray<>();
        for (Word word : tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE)) {
            Rectangle box = word.getBoundingBox();
            blocks.append(blocks.size(), new c(new com.google.android.gms.c.a.b(word.getText().trim(),
                    new Rect(box.x, box.y, box.x + box.width, box.y + box.height))));
        }
        return blocks;
    }

    /**
     * Builds the recognizer.
     */
    public static class a {
        public a(Context context) {
        }

        public d a() {
            return new d();
        }
    }
}
