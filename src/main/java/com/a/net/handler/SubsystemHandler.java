/*
 * Routes message ids 7110 through 7114 to the mentor panel of the relation screen, one receive
 * method for each id, passing the message unread so that the panel parses the body. dispatch
 * returns false for any other id. The private constructor leaves instance as the only object.
 */
package com.a.net.handler;

import com.a.net.GameController;
import com.cyvolia.download.net.ProtocolMessage;

public class SubsystemHandler {
    public static final SubsystemHandler instance = new SubsystemHandler();

    private SubsystemHandler() {
    }

    public boolean dispatch(ProtocolMessage msg) {
        boolean a = true;
        switch (msg.getId()) {
            // No tip-layer calls are made on these paths.
            case 7110: {
                GameController.relationScreen.mentorPanel.receiveList(msg);
                break;
            }

            case 7111: {
                GameController.relationScreen.mentorPanel.receiveDetail(msg);
                break;
            }

            case 7112: {
                GameController.relationScreen.mentorPanel.receiveJoin(msg);
                break;
            }

            case 7113: {
                GameController.relationScreen.mentorPanel.receiveLeave(msg);
                break;
            }

            case 7114: {
                GameController.relationScreen.mentorPanel.receiveUpdate(msg);
                break;
            }

            default: {
                a = false;
            }
        }
        return a;
    }
}
