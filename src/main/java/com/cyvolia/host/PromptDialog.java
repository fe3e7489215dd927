/*
 * Holds the title, message and button texts that GameHost.showAlert reads. Subclasses implement
 * onChoice to react to the chosen button.
 */
package com.cyvolia.host;

/**
 * 对话框定义
 */
public abstract class PromptDialog {

    /**
     * 对话框标题
     */
    public String title = "温馨提示";

    /**
     * 对话框文本内容
     */
    public String message;

    /**
     * 确认按钮上名称
     */
    public String positiveText;

    /**
     * When this is null, as the three-argument constructor leaves it, showAlert shows only the
     * positive button.
     */
    public String neutralText;

    /**
     * 对话框标题,文本内容,按钮上文本内容.
     */
    public PromptDialog(String title, String message, String okText) {
        this.title = title;
        this.message = message;
        this.positiveText = okText;
    }

    public PromptDialog(String title, String message, String okText, String neutral) {
        this.title = title;
        this.message = message;
        this.positiveText = okText;
        this.neutralText = neutral;
    }

    /**
     * This constructor keeps the default title and leaves the message and both button texts null.
     */
    public PromptDialog() {
    }

    /**
     * 选择回调
     *
     * @param selected 0: 确认按钮, 1: 中间按钮
     */
    public abstract void onChoice(int selected);

}
