/*
 * Stores the saved account record through Storable: last account and password, last server and
 * role, integer counters keyed by id, and several SettingsScreen flags. readData and writeData
 * must keep the same field order. Switching to another account or server clears the stored server
 * and last role before saving. accountLoaded and serverLoaded record whether the stored record
 * held usable values.
 */
package com.game.session;

import com.a.login.ServerEntry;
import com.app.settings.SettingsScreen;
import com.cyvolia.util.collect.Storable;
import com.cyvolia.io.DataBlock;
import com.cyvolia.io.DataReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PlayerProfile extends Storable {

    public String account = "";
    public String password = "";
    public int serverId = 0;
    public String serverName = "";
    public String serverHost = "";
    public int serverPort = 0;
    public long lastRoleId = 0;
    /**
     * Counter per id; writeData records the entry count as a single byte.
     */
    private Map<Integer, Slot> slots = new HashMap<>();
    private boolean accountLoaded = false;
    private boolean serverLoaded = false;

    public PlayerProfile(String str) {
        super(str);
        this.version = 3;
        this.kind = 2;
    }

    /**
     * A missing id starts at 1; otherwise its count goes up by one.
     */
    public void incrementSlot(int id) {
        Integer intId = Integer.valueOf(id);
        Slot slot = slots.get(intId);
        if (slot == null) {
            slot = new Slot(this);
            slot.count = 1;
            slots.put(intId, slot);
        } else {
            slot.count++;
        }

    }

    public void setSlot(int id, int value) {
        Integer intId = Integer.valueOf(id);
        Slot slot = slots.get(intId);
        if (slot == null) {
            slot = new Slot(this);
            slots.put(intId, slot);
        }
        slot.count = value;
    }

    /**
     * Clears the server and lastRoleId unless a server was loaded and has the same id, then writes
     * and saves the new one. Example: loaded id 7 with new id 7 keeps lastRoleId; new id 8 resets
     * it to 0.
     */
    public void applyServer(ServerEntry server) {
        if (serverLoaded) {
            if (server.serverId != serverId) {
                clearServer();
            }
        } else {
            clearServer();
        }

        serverHost = server.serverIp;
        serverPort = server.port;
        serverName = server.serverName;
        serverId = server.serverId;

        save();
    }

    public boolean hasAccount() {
        return accountLoaded;
    }

    public boolean isFullyLoaded() {
        return serverLoaded && accountLoaded;
    }

    /**
     * Same rule keyed on the account name: a different name, or no loaded account, clears the
     * server and last role before saving.
     */
    public void updateAccount(String acc, String pass) {
        if (hasAccount()) {
            if (!acc.equals(account)) {
                clearServer();
            }
        } else {
            clearServer();
        }

        account = acc;
        password = pass;
        save();
    }

    /**
     * Missing ids stay absent; counts stop at 0 instead of going negative.
     */
    public void decrementSlot(int id) {
        Integer intId = Integer.valueOf(id);
        Slot slot = slots.get(intId);
        if (slot != null) {
            slot.count--;
            if (slot.count < 0) {
                slot.count = 0;
            }
        }
    }

    /**
     * Absent ids read as 0.
     */
    public int getSlot(int id) {
        Slot slot = slots.get(id);
        return slot == null ? 0 : slot.count;
    }

    public void clearServer() {
        serverPort = serverId = 0;
        lastRoleId = 0;
        serverName = serverHost = "";
    }

    /**
     * Unlike updateAccount, this always clears the server, whatever the previous account was.
     */
    public void setAccount(String acc, String pass) {
        account = acc;
        password = pass;

        clearServer();
        save();
    }

    /**
     * An account counts as loaded only with a non-empty name and password, otherwise both are
     * blanked. A server counts as loaded only with a non-zero id and non-empty host, otherwise
     * name, host and port are blanked while serverId keeps its read value.
     */
    @Override
    protected void readData(DataReader buffer) {
        account = buffer.readString();
        password = buffer.readString();
        if (account.length() > 0
                && password.length() > 0) {
            accountLoaded = true;
        } else {
            accountLoaded = false;
            account = password = "";
        }

        serverName = buffer.readString();
        serverHost = buffer.readString();
        serverPort = buffer.readInt();
        serverId = buffer.readInt();
        if (serverId != 0 && serverHost.length() > 0) {
            serverLoaded = true;
        } else {
            serverLoaded = false;
            serverName = serverHost = "";
            serverPort = 0;
        }
        lastRoleId = buffer.readLong();

        int count = buffer.readByte();
        for (int i = 0; i < count; i++) {
            int id = buffer.readInt();
            int value = buffer.readInt();
            setSlot(id, value);
        }

        // The settings block is read only from version 3 on; only the music flag read sits inside
        // the try.
        if (this.version >= 3) {
            try {
                SettingsScreen.musicOff = buffer.readByte();
            } catch (Exception e) {
                // do nothing
            }
            SettingsScreen.privateChatOff = buffer.readByte();
            SettingsScreen.mailOff = buffer.readByte();
            SettingsScreen.blockPlayers = buffer.readBoolean();
        }

    }

    @Override
    protected void writeData(DataBlock buffer) {
        buffer.writeString(account);
        buffer.writeString(password);
        buffer.writeString(serverName);
        buffer.writeString(serverHost);
        buffer.writeInt(serverPort);
        buffer.writeInt(serverId);
        buffer.writeLong(lastRoleId);

        buffer.writeByte(slots.size());
        Iterator<Entry<Integer, Slot>> itageratr = slots.entrySet().iterator();
        while (itageratr.hasNext()) {
            Entry<Integer, Slot> next = itageratr.next();
            int id = next.getKey().intValue();
            Slot slot = next.getValue();
            buffer.writeInt(id);
            buffer.writeInt(slot.count);
        }

        // Writing marks the account as loaded, even when the written strings are empty.
        accountLoaded = true;
        buffer.writeByte(SettingsScreen.musicOff);
        buffer.writeByte(SettingsScreen.privateChatOff);
        buffer.writeByte(SettingsScreen.mailOff);
        buffer.writeBoolean(SettingsScreen.blockPlayers);
    }
}
