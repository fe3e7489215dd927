/*
 * Moves a point from a start position towards a target one step per call, keeping the current and
 * target points as AnimPoint pairs. setPosition must come first: it records both ends and their
 * origins. The step size comes from the distance between the two origins, so it stays fixed for
 * the whole move. animate and advance are two stepping rules over the same state, and getX, getY
 * and the isAtTarget checks read the result.
 */
package com.a.ui;

public class SlideAnimator {
   /**
    * Only stored and returned by isInstant; neither stepping method reads it.
    */
   boolean instant;
   AnimPoint current = new AnimPoint(this);
   AnimPoint target = new AnimPoint(this);

   public int getX() {
      return this.current.x;
   }

   /**
    * A moveSpeed of 0 jumps straight to the target.
    */
   public void animate(int addSpeed, int moveSpeed) {
      if (this.current.x != this.target.x || this.current.y != this.target.y) {
         if (moveSpeed == 0) {
            this.current.x = this.target.x;
            this.current.y = this.target.y;
         } else {
            if (!this.isXAtTarget()) {
               // The step is clampStep of the square root of the origin distance divided by
               // moveSpeed, plus addSpeed. The division is an integer one done before the root, so
               // 200 px at moveSpeed 2 with addSpeed 3 gives sqrt(100) + 3 = 13 before clamping.
               int dx = AnimMath.clampStep((int)(Math.sqrt(Math.abs(this.current.originX - this.target.originX) / moveSpeed) + addSpeed));
               if (this.current.x < this.target.x) {
                  this.current.x += dx;
                  // Any overshoot is cut back so the point lands exactly on the target.
                  if (this.current.x >= this.target.x) {
                     this.current.x = this.target.x;
                  }
               } else if (this.current.x > this.target.x) {
                  this.current.x -= dx;
                  if (this.current.x <= this.target.x) {
                     this.current.x = this.target.x;
                  }
               }
            }

            // Each axis has its own step from its own origin distance, so a diagonal move can
            // finish on one axis before the other.
            if (!this.isYAtTarget()) {
               int dy = AnimMath.clampStep((int)(Math.sqrt(Math.abs(this.current.originY - this.target.originY) / moveSpeed) + addSpeed));
               if (this.current.y < this.target.y) {
                  this.current.y += dy;
                  if (this.current.y >= this.target.y) {
                     this.current.y = this.target.y;
                  }
               } else if (this.current.y > this.target.y) {
                  this.current.y -= dy;
                  if (this.current.y <= this.target.y) {
                     this.current.y = this.target.y;
                  }
               }
            }
         }

      }
   }

   public void setPosition(boolean inst, int sx, int dx, int sy, int dy) {
      this.instant = inst;
      this.current.setPosition(sx, sy);
      this.target.setPosition(dx, dy);
   }

   /**
    * Returns false when the point was already at the target or when moveSpeed 0 made it jump
    * there. Returns true after a normal step, including the one that reaches the target.
    */
   public boolean advance(int moveSpeed) {
      boolean changed = true;
      if (this.current.x != this.target.x || this.current.y != this.target.y) {
         if (moveSpeed == 0) {
            this.current.x = this.target.x;
            this.current.y = this.target.y;
            changed = false;
         } else {
            if (!this.isXAtTarget()) {
               // Linear step: the origin distance divided by moveSpeed, clamped, and at least 1 so
               // a short move still ends. 200 px at moveSpeed 8 gives 25 px per call.
               int dx = AnimMath.clampStep(Math.abs(this.current.originX - this.target.originX) / moveSpeed);
               if (dx < 1) {
                  dx = 1;
               }
               if (this.current.x < this.target.x) {
                  this.current.x += dx;
                  if (this.current.x >= this.target.x) {
                     this.current.x = this.target.x;
                  }
               } else if (this.current.x > this.target.x) {
                  this.current.x -= dx;
                  if (this.current.x <= this.target.x) {
                     this.current.x = this.target.x;
                  }
               }
            }

            if (!this.isYAtTarget()) {
               int dy = AnimMath.clampStep(Math.abs(this.current.originY - this.target.originY) / moveSpeed);
               if (dy < 1) {
                  dy = 1;
               }
               if (this.current.y < this.target.y) {
                  this.current.y += dy;
                  if (this.current.y >= this.target.y) {
                     this.current.y = this.target.y;
                  }
               } else if (this.current.y > this.target.y) {
                  this.current.y -= dy;
                  if (this.current.y <= this.target.y) {
                     this.current.y = this.target.y;
                  }
               }
            }
         }

      } else {
         changed = false;
      }
      return changed;
   }

   public int getY() {
      return this.current.y;
   }

   public boolean isAtTarget() {
      return this.current.x == this.target.x && this.current.y == this.target.y;
   }

   public boolean isXAtTarget() {
      return this.current.x == this.target.x;
   }

   public boolean isYAtTarget() {
      return this.current.y == this.target.y;
   }

   public boolean isInstant() {
      return this.instant;
   }
}
