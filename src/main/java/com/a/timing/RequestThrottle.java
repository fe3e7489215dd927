/*
 * Rate limiter that says whether more than interval milliseconds have passed since the last call
 * it allowed; a version number is kept alongside and only reported by toString.
 */
package com.a.timing;

import java.util.concurrent.TimeUnit;

/**
 * 访问频率,用来判断两次访问的时间间隔是否还在容忍范围之内。
 */
public class RequestThrottle {
	private long lastVisit;
	private StringBuilder builder;
	private long version;
	private final long interval;

	/**
	 * 构造默认的6秒钟的频率控制。
	 */
	public RequestThrottle() {
		this(TimeUnit.SECONDS.toMillis(6));
	}

	public RequestThrottle(long interval) {
		this.interval = interval;
	}

	public void reset() {
		lastVisit = 0;
		version = 0;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public boolean isDue() {
		long current = System.currentTimeMillis();
		// lastVisit moves only on a true result, so refused calls do not push the window back.
		// With 6000: a call allowed at 10000 means 16000 is refused (a difference of 6000 is not
		// greater) and 16001 is allowed. After reset the next call passes.
		if (current - lastVisit > interval) {
			lastVisit = current;
			return true;
		}
		return false;
	}

	public long getVersion() {
		return this.version;
	}

	@Override
	public String toString() {
		if (builder == null) {
			builder = new StringBuilder(16);
		} else {
			builder.delete(0, builder.length());
		}
		return builder.append("版本号 :")
				.append(version)
				.append(",上次访问时间 :")
				.append(lastVisit)
				.append(",本次访问时间:")
				.append(System.currentTimeMillis())
				.append(",时间间隔 :")
				.append(interval)
				.append(",两次访问的时间差:")
				.append(System.currentTimeMillis() - lastVisit)
				.toString();
	}

}
