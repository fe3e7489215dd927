package com.a.ui;

class AnimPoint {
   final SlideAnimator owner;
   int x;
   int y;
   // position at the start of the move
   int originX;
   int originY;

   AnimPoint(SlideAnimator inst) {
      this.owner = inst;
   }

   /**
    * The origin is reset too, so step sizes are measured from this point.
    */
   void setPosition(int px, int py) {
      this.x = px;
      this.y = py;
      this.originX = px;
      this.originY = py;
   }
}
