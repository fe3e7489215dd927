/*
 * Runs a step-by-step guide overlay. loadEvents parses GuideStep records from a server message,
 * and showCurrent lays each step out as a highlight rectangle, a text bubble with an arrow, an
 * optional image with caption and an optional mask. setShown re-lays out the current step and sets
 * GameScene.inputBlocked to match visibility. On forced steps dispatchEvent lets a tap through
 * only inside the highlight or an 80-pixel anchor square, and a completed tap moves on through
 * advance. onStateChange bobs the bubble, and clearEvents ends the guide and detaches it from
 * GuideManager.
 */
package com.a.l.systemevent;

import com.app.StateController;
import com.app.TipWindow;
import com.app.bubble.SpeechBubble;
import com.game.mount.ui.BubbleFrame;
import com.game.mount.ui.GreenBar;
import com.game.mount.ui.MountIcon;
import com.a.navigation.GameScene;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.a.ui.NetworkDialog;
import com.a.ui.TextLabel;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;

public class SystemEventView extends SceneView {

    private BubbleFrame    frame           = null;
    private MountIcon     arrow           = null;
    private TextLabel     label           = null;
    private GreenBar      highlight       = null;

    private short       eventId;
    /**
     * Index of the step on screen; advanceIndex wraps it back to 0 after the last step.
     */
    private int         currentIndex;
    private int         resourceId;
    // 1: 文字在图片右侧 2: 文字在图片左侧
    private int         resourceMode;
    private int         resourceX;
    private int         resourceY;
    /**
     * Arrow pose of the last bubble laid out; onStateChange takes the bob axis from it.
     */
    private int         pointDirection  = 0;
    private ArrayList<GuideStep>  events          = new ArrayList<>();
    /**
     * Mask whose rectangle showCurrent sets from a draggable step's drag values and which drawSelf
     * updates.
     */
    private final StateController overlay        = new StateController();
    private short       kind;
    /**
     * Current bob shift in pixels, cycling through 0, 5 and -5.
     */
    private int         bobOffset       = 0;
    /**
     * Whether the current press began inside the highlight or the anchor square; a down sets both,
     * and leaving a region clears its flag.
     */
    private boolean     inAnchor, inTarget;
    /**
     * Top-left of the 80 by 80 anchor square, moved by showCurrent only for steps with showUi 1.
     */
    private int         anchorX         = 0;
    private int         anchorY         = 0;
    private SpeechBubble caption         = new SpeechBubble();

    public SystemEventView() {
        setIndex(2);
        setTouchBlocking(false);
        label = new TextLabel();
        frame = new BubbleFrame();
        arrow = new MountIcon();
        highlight = new GreenBar();
        setTouchBlocking(false);
    }

    /**
     * Lays out arrow, frame and label around point (x, y) and sizes this view to cover frame and
     * arrow. The frame is the label's size plus 40, with the label 20 in from its corner. Example,
     * pose 0, label 100x20, arrow 30x20, point (200, 100): y becomes 90, arrow at (200, 90), the
     * 140x60 frame at (230, 70), view 170x60 at (200, 70), label at (250, 90).
     */
    private void placeBubble(int direction, int x, int y, String text) {
        pointDirection = direction;
        label.setText(text);
        frame.setSize(label.measureWidth() + 40, label.measureHeight() + 40);
        arrow.setPose(direction);
        // Poses 0 and 1 centre the arrow vertically on the point, 3 and 5 put its bottom edge
        // there, and 2 and 4 its top edge.
        if (direction == 0 || direction == 1) {
            y -= arrow.getHeight() / 2;
        } else if (direction == 5 || direction == 3) {
            y -= arrow.getHeight();
        }

        // Poses 1, 4 and 5 put the arrow's right edge on the point; the others use its left edge.
        if (direction == 1 || direction == 4 || direction == 5) {
            x -= arrow.getWidth();
        }

        arrow.setPosition(x, y);
        // In the vertical poses the frame overhangs the arrow by a fifth of its width: to the left
        // for 2 and 3, to the right for 4 and 5.
        int inset = frame.getWidth() / 5;
        switch (arrow.getPose()) {
            case 0:
                frame.setPosition(x + arrow.getWidth(), y - (frame.getHeight() - arrow.getHeight()) / 2);
                setSize(frame.getWidth() + arrow.getWidth(), frame.getHeight());
                setPosition(frame.getX() - arrow.getWidth(), frame.getY());
                break;
            case 1:
                frame.setPosition(x - frame.getWidth(), y - (frame.getHeight() - arrow.getHeight()) / 2);
                setSize(frame.getWidth() + arrow.getWidth(), frame.getHeight());
                setPosition(frame.getX(), frame.getY());
                break;
            // Vertical poses put the frame below (2, 4) or above (3, 5) the arrow; the view spans
            // both heights and starts at whichever is on top.
            case 2:
                frame.setPosition(x - inset, y + arrow.getHeight());
                setSize(frame.getWidth(), frame.getHeight() + arrow.getHeight());
                setPosition(frame.getX(), arrow.getY());
                break;
            case 3:
                frame.setPosition(x - inset, y - frame.getHeight());
                setSize(frame.getWidth(), frame.getHeight() + arrow.getHeight());
                setPosition(frame.getX(), frame.getY());
                break;
            case 4:
                frame.setPosition(x - (frame.getWidth() - arrow.getWidth()) + inset, y + arrow.getHeight());
                setSize(frame.getWidth(), frame.getHeight() + arrow.getHeight());
                setPosition(frame.getX(), arrow.getY());
                break;
            case 5:
                frame.setPosition(x - (frame.getWidth() - arrow.getWidth()) + inset, y - frame.getHeight());
                setSize(frame.getWidth(), frame.getHeight() + arrow.getHeight());
                setPosition(frame.getX(), frame.getY());
                break;
        }
        label.setPosition(frame.getX() + 20, frame.getY() + 20);
    }

    private void setAnchor(int left, int top) {
        anchorX = left;
        anchorY = top;
    }

    /**
     * Uses the highlight's current bounds, so it follows each re-layout by showCurrent.
     */
    private boolean hitsFrame(TouchEvent touch) {
        return MathUtils.inRect((int) touch.getX(), (int) touch.getY(),
                          highlight.getX(), highlight.getY(), highlight.getWidth(), highlight.getHeight());
    }

    /**
     * For steps without showUi 1 the square keeps its last position, (0, 0) at first.
     */
    private boolean hitsAnchor(TouchEvent touch) {
        return MathUtils.inRect((int) touch.getX(), (int) touch.getY(),
                          anchorX, anchorY, 80, 80);
    }

    private void advance() {
        // Past the last step advanceIndex returns false with the index already reset to 0, and the
        // guide ends.
        if (advanceIndex()) {
            showCurrent();
        } else {
            // Hide before clearing. setShown does nothing once the list is empty, so the reverse
            // order would leave the view shown and GameScene.inputBlocked set.
            setShown(false);
            clearEvents();
        }
    }

    /**
     * The highlight wins where it overlaps the anchor square; a touch in neither region is not
     * forwarded.
     */
    private void handleTouch(TouchEvent touch) {
        if (hitsFrame(touch)) {
            AnimMath.touchRegion(touch, highlight.getX(), highlight.getY(),
                    highlight.getWidth(), highlight.getHeight());
        } else if (hitsAnchor(touch)) {
            AnimMath.touchRegion(touch, anchorX, anchorY, 80, 80);
        }
    }

    /**
     * Step coordinates are authored for an 800 by 480 screen, and coordType picks how they map
     * onto the real one. Without a current step nothing changes.
     */
    private void showCurrent() {
        // 先设定引导大气泡文本等 依次为:气泡背景 箭头 标签文字
        GuideStep event = currentEvent();
        if (event != null) {
            int sw = GameEngine.getScreenWidth();
            int sh = GameEngine.getScreenHeight();
            int cw = GameController.sceneManager.getCameraX();
            int ch = GameController.sceneManager.getCameraY();
            // 适用于宽扩展（800越大，扩展开空间也更大）
            int dw = sw - 800;
            int dh = sh - 480;
            // 适用于宽居中
            int cdw = (sw - 800) / 2;
            int cdh = (sh - 480) / 2;
            // 高亮区域
            int cx = Math.abs(event.focusWidth - event.focusX);
            int cy = Math.abs(event.focusHeight - event.focusY);

            highlight.setSize(cx, cy);

            switch (event.coordType) {
                case 1:
                    // Case 1 shifts by the whole extra width and height, keeping content at the
                    // same distance from the right and bottom edges. Only the width is tested, so
                    // at width 800 no vertical shift is made. At 960x540, dw is 160 and dh is 60,
                    // and frameX 700 becomes 860.
                    if (sw != 800) {
                        placeBubble(event.arrowDirection,
                                event.frameX + dw,
                                event.frameY + dh,
                                event.text);
                        highlight.setPosition(event.focusX + dw, event.focusY + dh);
                        // In every case the first two drag values take the horizontal shift and
                        // the last two the vertical one.
                        if (event.draggable == 1)
                            overlay.setRect(event.dragTop + dw, event.dragBottom + dw,
                                            event.dragRight + dh, event.dragExtra + dh, 0);
                        // hasServiceData is the image id. A positive value also sets the image
                        // position, takes the mode from serviceLocation and sets the caption; zero
                        // or less stops drawSelf from drawing the image.
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = event.labelX + dw;
                            resourceY = event.labelY + dh;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    } else {
                        placeBubble(event.arrowDirection, event.frameX, event.frameY, event.text);
                        highlight.setPosition(event.focusX, event.focusY);
                        if (event.draggable == 1)
                            overlay.setRect(event.dragTop, event.dragBottom, event.dragRight, event.dragExtra, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = event.labelX;
                            resourceY = event.labelY;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    }
                    break;
                // World coordinates: the camera offset is subtracted, and drawSelf repeats this
                // layout each frame so the bubble follows the camera.
                case 2:
                    placeBubble(event.arrowDirection,
                                event.frameX - cw,
                                event.frameY - ch,
                                event.text);
                    highlight.setPosition(event.focusX - cw, event.focusY - ch);
                    if (event.draggable == 1)
                        overlay.setRect(event.dragTop - cw, event.dragBottom - cw,
                                event.dragRight - ch, event.dragExtra - ch, 0);
                    resourceId = event.hasServiceData;
                    if (resourceId > 0) {
                        resourceX = event.labelX - cw;
                        resourceY = event.labelY - ch;
                        resourceMode = event.serviceLocation;
                        caption.setText(event.description, event.serviceLocation);
                    }
                    break;
                case 3: // 左上居中对齐
                    // With showUi 1 the position is offset by half the extra size, which centres
                    // an 800x480 layout; at 960x540 that adds 80 and 30.
                    if (event.showUi == 1) {
                        // 扩展屏幕自适应
                        placeBubble(event.arrowDirection,
                                event.frameX + cdw,
                                event.frameY + cdh,
                                event.text);
                        highlight.setPosition(event.focusX + cdw, event.focusY + cdh);
                        if (event.draggable == 1)
                            overlay.setRect(event.dragTop + cdw, event.dragBottom + cdw,
                                event.dragRight + cdh, event.dragExtra + cdh, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = event.labelX + cdw;
                            resourceY = event.labelY + cdh;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    } else {
                        placeBubble(event.arrowDirection, event.frameX, event.frameY, event.text);
                        highlight.setPosition(event.focusX, event.focusY);
                        if (event.draggable == 1)
                            overlay.setRect(event.dragTop, event.dragBottom, event.dragRight, event.dragExtra, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = event.labelX;
                            resourceY = event.labelY;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    }
                    break;
                case 4: // 左下居中对齐
                    // Y is measured up from the bottom edge as sh - y, so a larger frameY places
                    // the bubble higher; the centring offset is then subtracted.
                    if (event.showUi == 1) {
                        // 扩展屏幕自适应
                        placeBubble(event.arrowDirection, event.frameX + cdw, sh - event.frameY - cdh,
                                event.text);
                        highlight.setPosition(event.focusX + cdw, sh - event.focusY - cdh);
                        if (event.draggable == 1)
                            overlay.setRect(event.dragTop + cdw, event.dragBottom + cdw,
                                sh - event.dragRight - cdh, sh - event.dragExtra - cdh, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = event.labelX + cdw;
                            resourceY = sh - event.labelY - cdh;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    } else {
                        placeBubble(event.arrowDirection, event.frameX, sh - event.frameY, event.text);
                        highlight.setPosition(event.focusX, sh - event.focusY);
                        if (event.draggable == 1)
                            overlay.setRect(event.dragTop, event.dragBottom, sh - event.dragRight, sh - event.dragExtra, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = event.labelX;
                            resourceY = sh - event.labelY;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    }
                    break;
                case 5: // 右上居中对齐
                    // X is measured in from the right edge as sw - x, with the centring offset
                    // subtracted as well.
                    if (event.showUi == 1) {
                        // 扩展屏幕自适应
                        placeBubble(event.arrowDirection, sw - event.frameX - cdw, event.frameY + cdh,
                                event.text);
                        highlight.setPosition(sw - event.focusX - cdw, event.focusY + cdh);
                        if (event.draggable == 1)
                            overlay.setRect(sw - event.dragTop - cdw, sw - event.dragBottom - cdw,
                                event.dragRight + cdh, event.dragExtra + cdh, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = sw - event.labelX - cdw;
                            resourceY = event.labelY + cdh;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    } else {
                        placeBubble(event.arrowDirection, sw - event.frameX, event.frameY, event.text);
                        highlight.setPosition(sw - event.focusX, event.focusY);
                        if (event.draggable == 1)
                            overlay.setRect(sw - event.dragTop, sw - event.dragBottom, event.dragRight, event.dragExtra, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = sw - event.labelX;
                            resourceY = event.labelY;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    }
                    break;

                case 6: // 右下居中对齐
                    // Both axes are measured from the bottom-right corner: at 960x540 with showUi
                    // 1, frameX 100 gives x = 960 - 100 - 80 = 780.
                    if (event.showUi == 1) {
                        // 扩展屏幕自适应
                        placeBubble(event.arrowDirection, sw - event.frameX - cdw, sh - event.frameY - cdh,
                                event.text);
                        highlight.setPosition(sw - event.focusX - cdw, sh - event.focusY - cdh);
                        if (event.draggable == 1)
                            overlay.setRect(sw - event.dragTop - cdw, sw - event.dragBottom - cdw,
                                sh - event.dragRight - cdh, sh - event.dragExtra - cdh, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = sw - event.labelX - cdw;
                            resourceY = sh - event.labelY - cdh;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    } else {
                        placeBubble(event.arrowDirection, sw - event.frameX, sh - event.frameY, event.text);
                        highlight.setPosition(sw - event.focusX, sh - event.focusY);
                        if (event.draggable == 1)
                            overlay.setRect(sw - event.dragTop, sw - event.dragBottom, sh - event.dragRight, sh - event.dragExtra, 0);
                        resourceId = event.hasServiceData;
                        if (resourceId > 0) {
                            resourceX = sw - event.labelX;
                            resourceY = sh - event.labelY;
                            resourceMode = event.serviceLocation;
                            caption.setText(event.description, event.serviceLocation);
                        }
                    }
                    break;
            }

            // Puts the anchor at the top-right corner of the centred 800x480 area: (800, 30) at
            // 960x540, and (sw - 80, 0) when the screen is not larger.
            if (event.showUi == 1) {
                setAnchor(sw > 800 ? sw - 80 - cdw : sw - 80,
                        sh > 480 ? cdh : 0);
            }
        }
    }

    /**
     * Replaces the step list with count steps read in order, each tagged with the event id read
     * first. count is a signed byte, so a value above 127 reads as negative and yields no steps.
     */
    void loadEvents(ProtocolMessage payload, short kind) {
        eventId = payload.readShort();
        byte count = payload.readByte();
        events.clear();
        for (int i = 0; i < count; i++) {
            // 解析
            GuideStep event = new GuideStep(eventId);
            event.read(payload);
            events.add(event);
        }
        this.kind = kind;
    }

    @Override
    public void drawSelf(Graphics canvas, int posX, int posY, int angle) {
        // Nothing is drawn while a tip window or the network dialog is enabled.
        if (TipWindow.isEnable()
                || NetworkDialog.instance.isEnabled()) {
            return;
        }
        GuideStep event = currentEvent();
        if (event != null) {
            if (event.coordType == 2) {
                showCurrent();
            }
            // 绘制闭合区域
            highlight.drawSelf(canvas, highlight.getX(), highlight.getY(), angle);

            // 绘制引导内容气泡
            frame.drawSelf(canvas, frame.getX(), frame.getY(), angle);

            // 绘制引导内容气泡箭头
            arrow.drawSelf(canvas, arrow.getX(), arrow.getY(), angle);

            // 绘制引导内容气泡文字
            label.drawOutline(canvas, angle);

            // 绘制mask
            if (event.draggable == 1 && event.dragLeft > 0) {
                overlay.update(canvas, event.dragLeft, 25);
            }

            // 资源图片与说明文字
            if (resourceId > 0) {
                Sprite resImg = ResourceStore.loadSlot(resourceId);
                if (resImg != null) {
                    // Mode 1 draws the image at resourceX and starts the caption at the image's
                    // right edge. Mode 2 draws it with alignment -2 and ends the caption at
                    // resourceX. Any other mode draws neither.
                    switch (resourceMode) {
                        case 1: // 左图右侧文字
                            resImg.drawAligned(canvas, resourceX, resourceY, 0);
                            caption.draw(canvas, resourceX + resImg.getSourceWidth(), resourceY, angle);
                            break;

                        case 2: // 右图左侧文字
                            resImg.drawAligned(canvas, resourceX, resourceY, -2);
                            caption.draw(canvas, resourceX - caption.getWidth(), resourceY, angle);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Also sets this view's id and lays out the current step again, which is how
     * FeatureEntry.removeChild refreshes the display.
     */
    public void setEventId(short taskId) {
        eventId = taskId;
        setId(taskId);
        showCurrent();
    }

    @Override
    public void setShown(boolean shown) {
        // With no steps this does nothing: neither visibility nor GameScene.inputBlocked changes.
        if (!CommonUtils.isListEmpty(events)) {
            // Re-laying out first places the step for the current screen and camera before the
            // view becomes visible.
            setEventId(eventId);
            super.setShown(shown);

            if (shown) {
                // 屏蔽场景状态
                GameScene.inputBlocked = true;
            } else {
                // 恢复场景状态
                GameScene.inputBlocked = false;
            }
        }
    }

    /**
     * Returns true to swallow a touch and false to let it reach the views beneath, which is how a
     * tap inside the highlight reaches the control under it. Action codes are 0 down, 1 up and 2
     * move. On a forced step a press must start in the highlight or the anchor square and end in
     * the same region; leaving that region cancels it.
     */
    @Override
    public boolean dispatchEvent(TouchEvent touch) {
        System.err.println("..." + GameScene.isIdle());
        if (TipWindow.isEnable()
                || NetworkDialog.instance.isEnabled()) {
            // While a dialog is up, every touch is swallowed and the guide does not move.
            return true;
        }

        GuideStep event = currentEvent();
        if (event == null) {
            return false;
        }

        // 非强制
        if (event.forceFlag == 0) {
            // A release advances a non-forced step, and the touch is not swallowed.
            if (touch.getAction() == 1) {
                advance();
            }
            return false;
        }

        // 按下区域不合法
        if (inTarget && !hitsFrame(touch)) {
            inTarget = false;
            return true;
        }
        if (inAnchor && !hitsAnchor(touch)) {
            inAnchor = false;
            return true;
        }

        // MOVE
        if (touch.getAction() == 2) {
            handleTouch(touch);
            return true;
        }

        // DOWN
        if (touch.getAction() == 0) {
            // Both flags reset first, so a new press never keeps the region of the one before.
            inTarget = inAnchor = false;
            inTarget = hitsFrame(touch);
            inAnchor = hitsAnchor(touch);
            if (!inTarget && !inAnchor) {
                return true;
            }

            handleTouch(touch);
        }

        // UP
        else if (touch.getAction() == 1) {
            // Swallowed when the press began outside both regions, or when it ends outside the
            // region it began in.
            if ((!inTarget && !inAnchor) || (inTarget && !hitsFrame(touch)) || (inAnchor && !hitsAnchor(touch))) {
                return true;
            }

            // A release in the highlight advances and then falls through to return false, so the
            // control underneath also gets it.
            if (inTarget && hitsFrame(touch)) {
                // touch the animation
                handleTouch(touch);
                // goto the next event
                advance();
            } else if (inAnchor && hitsAnchor(touch)) {
                // On the anchor square, forceFlag 1 keeps the guide and swallows the release; 0
                // and 2 end it, hiding before clearing as advance also requires.
                switch (event.forceFlag) {
                    case 0:
                        setShown(false);
                        clearEvents();
                        break;
                    case 1:
                        return true;
                    case 2:
                        setShown(false);
                        clearEvents();
                        break;
                }
            }
        }

        // A down that began in a region, and a completed release, reach this line and pass
        // through.
        return false;
    }

    /**
     * When n is a multiple of 20, bobOffset steps 0, 5, -5, 0 and the bubble moves by it along the
     * arrow's axis: horizontally for poses 0 and 1, vertically for 2 to 5. The +5 and -5 shifts
     * cancel, so from a resting layout the bubble is moved on one step in three and back in place
     * on the next.
     */
    @Override
    public void onStateChange(int n) {
        if (TipWindow.isEnable()
                || NetworkDialog.instance.isEnabled()) {
            return;
        }

        if (n % 20 == 0) {
            bobOffset = bobOffset == 0 ? 5 : (bobOffset == 5 ? -5 : 0);
            switch (pointDirection) {
                case 0:
                    frame.setPosition(frame.getX() - bobOffset, frame.getY());
                    arrow.setPosition(arrow.getX() - bobOffset, arrow.getY());
                    label.setPosition(label.getPosX() - bobOffset, label.getPosY());
                    break;

                case 1:
                    frame.setPosition(frame.getX() + bobOffset, frame.getY());
                    arrow.setPosition(arrow.getX() + bobOffset, arrow.getY());
                    label.setPosition(label.getPosX() + bobOffset, label.getPosY());
                    break;

                case 2:
                case 4:
                    frame.setPosition(frame.getX(), frame.getY() - bobOffset);
                    arrow.setPosition(arrow.getX(), arrow.getY() - bobOffset);
                    label.setPosition(label.getPosX(), label.getPosY() - bobOffset);
                    break;

                case 3:
                case 5:
                    frame.setPosition(frame.getX(), frame.getY() + bobOffset);
                    arrow.setPosition(arrow.getX(), arrow.getY() + bobOffset);
                    label.setPosition(label.getPosX(), label.getPosY() + bobOffset);
                    break;
            }
        }
    }

    public short getEventId() {
        return eventId;
    }

    public short getKind() {
        return kind;
    }

    /**
     * With 3 steps, index 0 to 1 and 1 to 2 return true, then a call at 2 returns false and resets
     * to 0. An empty list also returns false, since size - 1 is -1.
     */
    boolean advanceIndex() {
        boolean output;

        // check the range
        if (currentIndex >= events.size() - 1) {
            currentIndex = 0;
            output = false;
        } else {
            currentIndex++;
            output = true;
        }

        return output;
    }

    /**
     * Ends the guide: drops every step, deactivates GuideManager's UI widget for eventId if there
     * is one, and removes this view from activeTasks. Hide the view first, because once the list
     * is empty setShown no longer changes anything.
     */
    void clearEvents() {
        events.clear();
        Widget taskUi = GuideManager.instance.getTaskUi(eventId);
        if (taskUi != null)
            taskUi.setActive(false);
        GuideManager.instance.activeTasks.remove(this);
    }

    /**
     * Returns null for an empty list or an out-of-range index, so callers only check for null.
     */
    GuideStep currentEvent() {
        if (!CommonUtils.isListEmpty(events) && currentIndex >= 0
                && currentIndex < events.size()) {
            return events.get(currentIndex);
        }

        return null;
    }

}
