/*
 * Holds recommended candidates and a confirmation dialog. setCandidates copies a list into
 * candidates and passes it with a title to the list panel. requestConfirm sets type 2 and shows
 * the dialog, whose answer RecommendConfirmCallback handles by type.
 */
package com.app.social2;

import com.app.FloatingToast;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.game.ActorSnapshot;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Logger;

import java.util.ArrayList;

/**
 * 推荐管理对话框
 */
public class RecommendManager {
    String name;
    int type;
    private ApprenticeListPanel cache = new ApprenticeListPanel(this);
    private MessageBox confirmDialog = new MessageBox();
    ArrayList<ActorSnapshot> candidates = new ArrayList<ActorSnapshot>();
    private final DialogCallback confirmCallback=new RecommendConfirmCallback(this);

    private void showConfirm(String detail) {
        // Empty or null text only logs, so no dialog appears while type stays 2.
        if (CommonUtils.isEmptyString(detail)) {
            Logger.log("描述信息出错:" + detail);
        } else {
            confirmDialog.showWithCancel(detail, confirmCallback);
        }
    }

    public void requestConfirm(String text) {

        type = 2;
        showConfirm(text);
    }

    public void setCandidates(String name, ArrayList<ActorSnapshot> list) {

        // On empty input the previous name and candidates stay unchanged and only a toast is
        // shown.
        if (CommonUtils.isEmptyString(name) || CommonUtils.isListEmpty(list)) {
            System.out.println("数据出错:" + name + "," + list);
            FloatingToast.show("暂时没有适合人选推荐给您,请稍后再试!!!");
            return;
        }
        this.name = name;
        // Reuses the list in place: with 5 old and 3 new, indexes 0 to 2 are overwritten, then 4
        // and 3 are removed from the end.
        for (int n = 0; n < list.size(); n++) {
            ActorSnapshot info = list.get(n);
            if (n < candidates.size()) {
                candidates.set(n, info);
            } else {
                candidates.add(info);
            }
        }
        if (candidates.size() > list.size()) {
            for (int n = candidates.size() - 1; n >= list.size(); n--) {
                candidates.remove(n);
            }
        }
        cache.refreshApprentices(this.name, candidates);

    }
}
