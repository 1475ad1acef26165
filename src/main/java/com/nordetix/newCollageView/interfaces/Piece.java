/*
 * Contract for a collage piece: its PieceData holding the border shape, a translation Matrix, and
 * its image Bitmap, which can be replaced.
 */
package com.nordetix.newCollageView.interfaces;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface Piece
{
    // 切片边界数据
    PieceData getPieceData();

    // 设置切片边界数据
    void setPieceData(PieceData pd);

    Matrix getTranslationMatrix();

    Bitmap getImageBitmap();

    @Deprecated
    void setImageBitmap(Bitmap bitmap);

    void changeImageBitmap(Bitmap bitmap);
}
