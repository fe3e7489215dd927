package com.game.soul;

import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.SceneView;

/**
 * The soul altar, held in GameController.animSystem and opened by action 126. Its panel, its item
 * menu and the layout of replies 13001-13009, 13012 (results 1 and 4) and 13013 are not in the
 * first commit, so this holds only the members that GameController, ActionDispatcher,
 * ItemPanelListener and com.a.soul.PacketRouter call; the replies are taken and not read.
 */
public class SoulAltar extends SceneView {

    /** A material picked in an ItemPanel of type 1. */
    public void select(int itemId) {
    }

    public void handle13001(ProtocolMessage m) {
    }

    public void handle13002(ProtocolMessage m) {
    }

    public void handle13003(ProtocolMessage m) {
    }

    public void handle13004(ProtocolMessage m) {
    }

    public void handle13005(ProtocolMessage m) {
    }

    public void handle13006(ProtocolMessage m) {
    }

    public void handle13007(ProtocolMessage m) {
    }

    public void handle13008(ProtocolMessage m) {
    }

    public void handle13009(ProtocolMessage m) {
    }

    public void handleResult(byte result) {
    }

    public void handle13013(ProtocolMessage m) {
    }
}
