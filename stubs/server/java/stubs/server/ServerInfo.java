/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * One entry of the server list (2,99), in the field order of the client's ServerEntry.readData.
 */
package stubs.server;

final class ServerInfo {

	final int id;
	final String name;
	final String host;
	final int port;
	/** 0 = open; any other value shows statusInfo instead of connecting. */
	final byte status;
	final String statusInfo;

	ServerInfo(int id, String name, String host, int port, byte status, String statusInfo) {
		this.id = id;
		this.name = name;
		this.host = host;
		this.port = port;
		this.status = status;
		this.statusInfo = statusInfo;
	}

	void write(Reply r) {
		r.writeInt(id);
		r.writeString(name);
		r.writeString(host);
		r.writeInt(port);
		r.writeString("流畅");
		r.writeInt(0);
		r.writeString("");
		r.writeByte(status);
		r.writeString(statusInfo);
	}
}
