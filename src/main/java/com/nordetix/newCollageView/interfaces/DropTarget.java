/*
 * Contract for a collage piece that can receive a dragged piece. It hit-tests a point, exposes its
 * piece and bounds through a DropView, and accepts a drop from a PieceView.DragSource. It also
 * shows or hides its bound and shadow cover and corrects an oversized photo's position.
 */
package com.nordetix.newCollageView.interfaces;

import android.graphics.RectF;

import com.nordetix.newCollageView.CustomView.PieceView;

public interface DropTarget
{

    /**
     * 当前DropTarget Piece是否处于拖拽的piece之上？
     * @param x
     * @param y
     * @return
     */
    public boolean isOnTarget(float x, float y);


    public DropView getDropView();


    /**
     * 当前piece成为了dragSource对应的itemView放下的对象时，调用的语句。
     * @param dragSource
     */
    public void onDrop(PieceView.DragSource dragSource);


    /**
     * 显示边界。
     */
    public void showBound();


    /**
     * 隐藏边界。
     */
    public void dismissBound();

    void showShadowCover();

    void dismissShadowCover();

    /**
     * 修正某个图片过大与boundRect的现象。
     */
    void correctPhotoPosition();


    /**
     * Declared inside an interface, so it is implicitly public and static. It pairs a Piece with a
     * RectF of bounds relative to the parent view, and both can be replaced through the setters.
     */
    public class DropView
    {
        private Piece piece;
        private RectF boundRelaParent;

        public DropView(Piece piece, RectF boundRelaParent) {
            this.piece = piece;
            this.boundRelaParent = boundRelaParent;
        }

        public Piece getPiece() {
            return piece;
        }

        public void setPiece(Piece piece) {
            this.piece = piece;
        }

        public RectF getBoundRelaParent() {
            return boundRelaParent;
        }

        public void setBoundRelaParent(RectF boundRelaParent) {
            this.boundRelaParent = boundRelaParent;
        }
    }
}
