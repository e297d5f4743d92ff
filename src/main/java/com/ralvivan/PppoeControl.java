/*
 * Controls PPPoE dialing and related network state by running shell commands through ShellUtils
 * and reading system properties through SystemPropertyHelper. pppd and dhcpcd are started and
 * stopped as init services; dial state comes from the ppp0 operstate file together with the
 * init.svc.pppd_aim_pppoe property; the error code comes from the net.gprs.ppp-exit property. The
 * PPPoE account is written to a file as "user X password Y" and parsed back from it. Icon
 * visibility goes out as broadcasts. The nested Pin types drive on/off switches, either through a
 * sysfs file kept open or through shell echo commands.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PppoeControl extends SystemControlApi.Base {
	private static final String TAG = "SystemControl";
	private static String DHCP_START_CMD = "start dhcpcd-eth";
	private static String PPPOE_INFO_PATH = "/data/data/com.android.providers.telephony/aimInfo";
	/**
	 * Holds a complete shell command rather than a bare path; checkPppoeState runs it directly and
	 * inspects its output.
	 */
	private static String PPPOE_STATE_PATH = "cat /sys/class/net/ppp0/operstate";
	private static String PPPOE_START_CMD = "start pppd_aim_pppoe";
	private static String PPPOE_STOP_CMD = "stop pppd_aim_pppoe";

	@Override
	public void onRelease() {
	}

	@Override
	public void init(Context ct) {

	}

	@Override
	public void onReset() {
	}

	@Override
	public void startDhcp() {
		// Uses the init "start" command with a service name, so the call returns without waiting
		// for DHCP to finish.
		ShellUtils.exec(DHCP_START_CMD);
	}

	@Override
	public void startPppoe() {
		startPppd();
	}

	@Override
	public void stopPppoe() {
		stopPppd();
	}

	@Override
	public final int getPppoeErrorCode() {
		return readPppoeErrorCode();
	}

	@Override
	public final void setPppoeIconVisible(Context ct, boolean bShow) {
		// A null context makes this a silent no-op; otherwise the flag travels as the ShowPppoe
		// extra of the broadcast.
		if (ct != null) {
			Intent mIntent = new Intent("android.intent.action.pppoe");
			mIntent.putExtra("ShowPppoe", bShow);
			ct.sendBroadcast(mIntent);
			if (DebugLog.isEnabled()) {
				DebugLog.info("网络", bShow ? "PPPOE图标 显示" : "PPPOE图标 隐藏");
			}
		}
	}

	@Override
	public final void setNetcardIconVisible(Context ct, boolean bShow) {
		if (ct != null) {
			Intent mIntent = new Intent("android.intent.action.netcard");
			mIntent.putExtra("ShowNetcard", bShow);
			ct.sendBroadcast(mIntent);
			if (DebugLog.isEnabled()) {
				DebugLog.info("网络", bShow ? "网卡图标 显示" : "网卡图标 隐藏");
			}
		}
	}

	@Override
	public void savePppoeAccount(String strUser, String strPassword) {
		// Both values are quoted so that spaces or shell metacharacters reach the file literally.
		// echo writes them unquoted, which is the form getPppoeAccount parses.
		ShellUtils.exec("echo user " + shellQuote(strUser) + " password " + shellQuote(strPassword)
				+ " >" + PPPOE_INFO_PATH);
	}

	/**
	 * 将参数用单引号包起来，避免被shell解释
	 */
	private static String shellQuote(String value) {
		// Closes the quote, adds an escaped quote, then reopens: ab'c becomes 'ab'\''c'. A null
		// value becomes the text null inside quotes.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public int checkPppoeState() {
		// Shell logging is switched off for the probe and must be restored through
		// restoreLogEnabled before returning.
		ShellUtils.setLogEnabled(false);
		String fileContent = ShellUtils.exec(PPPOE_STATE_PATH)
				.toString();
		String proptContent = SystemPropertyHelper.get(
				"init.svc." + "pppd_aim_pppoe");

		// The results 1, 2 and 3 match PppoeCodes DIAL_SUCCESS, DIALING and NO_DIAL, and -1 means
		// no case matched. Checks run in order: operstate "unknown" means the link is up (1);
		// otherwise a running service means dialing (2); a stopped service or an empty property
		// means not dialing (3).
		int result = -1;
		// unknown:拨号上线
		// stopped:未开启
		if (fileContent.contains("unknown")) {
			result = 1;
			if (DebugLog.isEnabled()) {
				DebugLog.info("checkPPPoEState", "Pppoe状态值：PPPOE_DIALSUC");
			}
		} else if (proptContent.contains("running")
				&& !fileContent.contains("unknown")) {
			result = 2;
			if (DebugLog.isEnabled()) {
				DebugLog.info("checkPPPoEState", "Pppoe状态值：PPPOE_DIALING");
			}
		} else if (proptContent.contains("stopped") || proptContent.isEmpty()) {
			result = 3;
			if (DebugLog.isEnabled()) {
				DebugLog.info("checkPPPoEState", "Pppoe状态值：PPPOE_NODIAL");
			}
		} else {
			for (int i = 0; i < 100; i++) {
				if (DebugLog.isEnabled()) {
					DebugLog.error("SystemControl", "PPPoEState 当前出现不应出现的值  " + result);
				}
			}
		}
		ShellUtils.restoreLogEnabled();
		if (DebugLog.isEnabled()) {
			DebugLog.info("checkPPPoEState", "Pppoe状态值", result,
					" {Pppoe状态文件内容:", fileContent, " 系统属性内容:",
					proptContent, "}");
		}
		return result;
	}

	@Override
	public final boolean checkEth0Powered() {
		boolean bRet = false;
		ShellUtils.setLogEnabled(false);
		// The pipeline prints the first field of each /proc/net/dev line mentioning eth0, for
		// example "eth0:", so the interface counts as present when any trimmed line starts with
		// eth0.
		java.util.List<String> listRet = ShellUtils
				.exec("cat /proc/net/dev|busybox grep eth0|busybox awk '{ print $1}'");
		ShellUtils.restoreLogEnabled();
		int iCount = listRet.size();
		if (iCount > 0) {
			for (int i = 0; i < iCount; ++i) {
				if (listRet.get(i).trim().startsWith("eth0")) {
					bRet = true;
					break;
				}
			}
		}
		if (DebugLog.isEnabled()) {
			DebugLog.info("checkEth0Powered", "检测到网卡 ", bRet ? "已" : "未", " 加电：");
		}
		return bRet;
	}

	/**
	 * 启动pppd
	 */
	protected final void startPppd() {
		ShellUtils.exec(PPPOE_START_CMD);
	}

	/**
	 * 读取pppoe的错误码
	 */
	protected final int readPppoeErrorCode() {
		int iError = 0;
		ShellUtils.setLogEnabled(false);
		// Shell logging is switched off around the property read, matching checkPppoeState.
		String strError = SystemPropertyHelper.get(
				"net.gprs.ppp-exit").trim();
		ShellUtils.restoreLogEnabled();
		// Only an all-digit value is parsed, for example "19" gives 19. Any other text, or an
		// empty property, leaves the code at 0.
		if (strError.length() > 0) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(strError);
			if (isNum.matches()) {
				iError = Integer.parseInt(strError);
			}
		}
		if (DebugLog.isEnabled()) {
			DebugLog.debug(TAG, "检查pppoe错误码:", iError, " raw:", strError);
		}
		return iError;
	}

	@Override
	public Set<DeviceHub.PowerType> getCapabilities(
			DeviceHub.PowerType function) {
		// No power functions are supported: the result is an empty, unmodifiable set for any
		// argument.
		return Collections.unmodifiableSet(new HashSet<>());
	}

	/**
	 * 关闭pppd
	 */
	protected final void stopPppd() {
		ShellUtils.exec(PPPOE_STOP_CMD);
	}

	@Override
	public String[] getPppoeAccount() {
		String[] ret = { "", "" };
		String command = "cat " + PPPOE_INFO_PATH;
		java.util.List<String> ssList = ShellUtils
				.exec(command);
		// Drops leading lines that echo the command itself, so the first remaining line is the
		// file content.
		while (ssList.size() > 0 && ssList.get(0).contains(command)) {
			ssList.remove(0);
		}
		if (ssList.size() == 0 || ssList.get(0) == null) {
			ret = null;
		} else {
			String line = ssList.get(0);
			if (!line.toUpperCase().contains("user".toUpperCase())) {
				ret = null;
			} else {
				// Whitespace runs collapse to single spaces, so "user  a   password b" gives
				// exactly four tokens. A username or password containing whitespace gives more
				// than four tokens and the result is null.
				String[] upStrings = line.replaceAll("\\s+", " ").split(" ");
				if (upStrings.length != 4) {
					ret = null;
				} else {
					if (upStrings[0].toLowerCase().equals(
							"user".toLowerCase())) {
						ret[0] = upStrings[1];
						if (upStrings[2].toLowerCase().equals(
								"password".toLowerCase())) {
							ret[1] = upStrings[3];
						} else {
							ret = null;
						}
					} else {
						ret = null;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the flag from the first line containing "=": true when the text after the first "="
	 * contains a 1. For example, "power=1" gives true and "power=0" gives false. A line such as
	 * "key=" throws on the missing second part, and the exception is caught, so the next line is
	 * tried. With no usable line, the result is false.
	 */
	static boolean readFlag(String path) {
		String params = "cat " + path;
		java.util.List<String> listStrings = ShellUtils.exec(
				params);
		for (int i = 0; i < listStrings.size(); i++) {
			try {
				String string = listStrings.get(i);
				if (!string.contains("=")) {
					continue;
				} else {
					if (string.split("=")[1].trim().contains("1")) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	public interface Pin {
		String getPath();

		interface StateReader {
			Boolean readState();
		}

		interface Switchable {
			void setEnabled(boolean enabled);
		}

		enum PowerMode {

			FOLLOW, INVERT, ALWAYS;

			/**
			 * FOLLOW passes the requested state through, INVERT negates it, and ALWAYS yields true
			 * whatever is requested.
			 */
			public boolean resolve(boolean enabled) {
				switch (this) {
				case FOLLOW:
					return (enabled ? true : false);
				case INVERT:
					return (enabled ? false : true);
				case ALWAYS:
					return true;
				default:
					throw new IllegalStateException();

				}
			}
		}

		final class SysfsPin {
			public static final SysfsPin create(
					String path, String name) {

				return new SysfsPin(path, name);
			}

			private final String path;
			private final String name;

			/**
			 * Opens the output stream once and keeps it for the object's lifetime. If the file
			 * cannot be opened, the error is rethrown as IllegalArgumentException, so create never
			 * returns a pin without a stream.
			 */
			private SysfsPin(String path, String name) {

				this.path = path;
				this.name = name;
				try {
					stream = new FileOutputStream(getFullPath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw new IllegalArgumentException(e);
				}
			}

			private FileOutputStream stream;

			public synchronized String getFullPath() {
				// Joins path and name with no separator, so path must end with "/" for the result
				// to name a file.
				return path + name;
			}

			/**
			 * Writes "1" or "0" to the open stream and flushes, then logs the elapsed milliseconds
			 * of the write. A write error is printed and not rethrown, so callers cannot detect
			 * it.
			 */
			public synchronized void setEnabled(boolean enable) {
				if (enable) {
					final long pre = SystemClock.elapsedRealtime();
					try {
						stream.write("1".getBytes());
						stream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					final long now = SystemClock.elapsedRealtime();
					if (DebugLog.isEnabled()) {
						DebugLog.debug(TAG,
								"加电时长为：" + (now - pre) + "  path:"
										+ getFullPath());
					}

				} else {
					final long pre = SystemClock.elapsedRealtime();
					try {
						stream.write("0".getBytes());
						stream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					final long now = SystemClock.elapsedRealtime();
					if (DebugLog.isEnabled()) {
						DebugLog.debug(TAG,
								"掉电时长为：" + (now - pre) + "  path:"
										+ getFullPath());
					}
				}
			}
		}

		final class ShellSwitch implements Pin, Switchable,
				StateReader {

			private final String path;

			ShellSwitch(String name) {
				this.path = name;
			}

			public String getPath() {
				return path;
			}

			public Boolean readState() {
				return readFlag(getPath());
			}

			/**
			 * Switches by writing "on" or "off" into the path through the shell, whereas readState
			 * reads the state back through readFlag's key=value parsing.
			 */
			public void setEnabled(boolean en) {
				if (en) {
					ShellUtils.exec("echo on > " + getPath());
				} else {
					ShellUtils.exec("echo off > " + getPath());
				}
			}

		}

	}

	public static class PppoeCodes {

		public static final int DIAL_SUCCESS = 1;// 拨号成功
		public static final int DIALING = 2;
		public static final int NO_DIAL = 3;
		/**
		 * The position in this array is the numeric PPPoE error code, as the trailing index
		 * comments show, so index 0 is the non-error start entry.
		 */
		private static String[] ERROR_MESSAGES = { "start", // 0
				"未知错误", // 1
				"选项错误, 如用户名口令文件不存在", // 2
				"没有root权限", // 3
				"内核不支持", // 4
				"用户请求退出", // 5
				"端口锁操作失败", // 6
				"端口打开操作失败", // 7
				"端口连接操作失败", // 8
				"端口连接操作失败", // 9
				"错误678：远程计算机没反应。", // 10
				"鉴权信息有误", // 11
				"空闲超时", // 12
				"连接超时", // 13
				"对端忙,稍后重试", // 14
				"对端异常", // 15
				"链路断开", // 16
				"线路检测到回环", // 17
				"链路初始化失败", // 18
				"错误691：由于域上的用户名和/或密码无效而拒绝访问", // 19
				"业务限制", // 20
				"号码禁止" // 21
		};

	}

}
