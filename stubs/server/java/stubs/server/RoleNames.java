/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * Random role names for (4,7933): two or three Chinese characters, 4 to 6 GBK bytes, inside the
 * 4..10 bytes the client's role creation accepts.
 */
package stubs.server;

import java.util.concurrent.ThreadLocalRandom;

final class RoleNames {

	private static final String FAMILY = "李王张刘陈杨赵黄周吴徐孙马朱胡林郭何高罗";
	private static final String GIVEN = "云风雪龙虎天剑影月星辰羽青山海飞扬志远明轩";

	static String random() {
		ThreadLocalRandom rnd = ThreadLocalRandom.current();
		StringBuilder b = new StringBuilder();
		b.append(FAMILY.charAt(rnd.nextInt(FAMILY.length())));
		int given = 1 + rnd.nextInt(2);
		for (int i = 0; i < given; i++) {
			b.append(GIVEN.charAt(rnd.nextInt(GIVEN.length())));
		}
		return b.toString();
	}
}
