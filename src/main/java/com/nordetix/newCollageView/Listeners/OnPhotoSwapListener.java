/*
 * Callback interface that receives the PieceView involved in a photo swap.
 */
package com.nordetix.newCollageView.Listeners;

import com.nordetix.newCollageView.CustomView.PieceView;

public interface OnPhotoSwapListener {

    void onSwap(PieceView pieceView);

}
