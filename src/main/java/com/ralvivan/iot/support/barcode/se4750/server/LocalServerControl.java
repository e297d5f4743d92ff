/*
 * Serves one client connected over a local socket by turning each request command into a call on
 * the shared barcode reader handler and writing a reply back over the same socket. startListening
 * runs a read loop on a pool thread and passes each RequestData to handleReceivedMessage, whose
 * switch dispatches on the command number and always ends by sending one reply under
 * CommandCodes.replyCode(cmd). Access to the reader is guarded by the process-wide
 * BarcodeReaderLock, keyed by this socket. Command 1 must take that lock and open the reader
 * before most other commands are accepted, and command 4 or closing the connection gives the lock
 * up. Commands that register callbacks make the reader push later events to the client under fixed
 * codes 100 to 109.
 */
package com.ralvivan.iot.support.barcode.se4750.server;

import android.content.Context;
import android.hardware.Camera;
import android.net.LocalSocket;
import android.os.Bundle;
import android.view.Surface;

import com.ralvivan.DebugLog;
import com.ralvivan.iot.support.barcode.se4750.transport.bean.RequestData;
import com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData;
import com.ralvivan.CommandCodes;
import com.ralvivan.LocalSocketUtil;
import com.ralvivan.obfuscation.KeepMarkerInterfaces;
import com.zebra.adc.decoder.BarCodeReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance exists per connection. The lock and the handler are singletons shared with every
 * other connection, but isCameraInited is tracked per instance.
 */
@SuppressWarnings("deprecation")
public class LocalServerControl implements KeepMarkerInterfaces.KeepJustThisClass {
	private static final String TAG = "LocalServerControl";

	static {
		// The libraries load when the class is first initialised, so they are in place before any
		// instance is constructed.
		System.loadLibrary("IAL");
		System.loadLibrary("SDL");
		// The reader library is picked by SDK level: 19 or above loads barcodereader44, exactly 18
		// loads barcodereader43, and anything lower loads plain barcodereader.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			System.loadLibrary("barcodereader44");
		} else if (android.os.Build.VERSION.SDK_INT >= 18) {
			System.loadLibrary("barcodereader43");
		} else {
			System.loadLibrary("barcodereader");
		}
	}

	private Context context;
	private LocalSocket localSocket;
	private LocalSocketUtil localSocketUtil;
	/**
	 * Each call to startListening submits one long-running read loop, and the cached pool creates
	 * a thread for it as needed.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	private BarcodeReaderLock barcodeLock;
	private BarCodeReaderHandler barCodeReaderHandler;
	/**
	 * Set only by a successful open in command 1 and cleared only by command 4.
	 * checkIsCameraInited reads it, so it reflects what this connection did, not the handler's own
	 * state.
	 */
	private boolean isCameraInited;

	/**
	 * Wraps the socket for message reads and writes. Nothing is read until startListening is
	 * called.
	 */
	public LocalServerControl(Context context, LocalSocket localSocket) {
		this.context = context;
		this.localSocket = localSocket;
		this.localSocketUtil = new LocalSocketUtil(localSocket);
		this.barcodeLock = BarcodeReaderLock.getInstance();
		this.barCodeReaderHandler = BarCodeReaderHandler.getInstance();
	}

	public void startListening() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Requests are handled one at a time, in arrival order. The next read starts only
				// after the previous request's reply has been written.
				while (true) {
					try {
						RequestData clientMSG = localSocketUtil.read(RequestData.class);
						// A null read is treated as the client having gone away: the socket is
						// closed and this loop's thread ends.
						if (clientMSG == null) {
							close();
							return;
						}
						// Only the reply write can throw here. That failure is logged and reading
						// carries on, unlike a failure to read.
						try {
							handleReceivedMessage(clientMSG);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A broken connection stays broken: it is closed and its lock let go.
						close();
						return;
					}
				}
			}
		});
	}

	/**
	 * Both directions are shut down before the socket is closed. The unlock sits in finally so the
	 * shared lock is freed even when shutdown or close throws. Only the lock is given up here; the
	 * reader handler is not called.
	 */
	private void close() {
		if (localSocket != null) {
			try {
				localSocket.shutdownInput();
				localSocket.shutdownOutput();
				localSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				BarcodeReaderLock.getInstance().unlock(localSocket);
			}
		}
	}

	/**
	 * Each case catches its own exceptions and keeps their message, so no command failure leaves
	 * the switch. The finally block then sends exactly one reply per request. mybundle collects
	 * result values. A command whose guard check fails, one with no result, or a number matching
	 * no case replies with an empty bundle.
	 */
	private void handleReceivedMessage(RequestData requestData) throws IOException {
		int cmd = requestData.getCmd();
		Bundle mybundle = new Bundle();
		String errorMessage = null;
		DebugLog.error(TAG, "server received cmd-->" + requestData.getCmd());
		try {
			switch (cmd) {
				case 1://构造
					try {
						// Opening needs the shared lock first. If opening returns false, or
						// getCamera4750Id throws because no matching camera exists, the lock is
						// handed back so another connection can try. When another socket holds the
						// lock, the reader is left untouched and only an error is returned.
						if (barcodeLock.tryLock(localSocket)) {
							int barCodeReaderId = getCamera4750Id();
							isCameraInited = barCodeReaderHandler.open(barCodeReaderId, context);
							if (!isCameraInited) {
								errorMessage = "open barcodeReader failed";
								barcodeLock.unlock(localSocket);
							}

						} else {
							errorMessage = "barcodeReader is locked by others";
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
						barcodeLock.unlock(localSocket);
					}
					break;
				case 2:
					try {
						// This is the guard most cases use. Both checks throw rather than return
						// false, so a connection without the lock or without an open reader gets
						// the check's message as the reply error, and the handler is never called.
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.startDecode();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 3:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.stopDecode();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 4://释放相机资源
					try {
						// The flag is cleared and the lock freed only after release returns. If
						// release throws, this connection still holds the lock and the error is
						// reported.
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.release();
							isCameraInited = false;
							barcodeLock.unlock(localSocket);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 5://设置解码的下发参数
					try {
						// Because of the break, only the first key the key set yields is applied.
						// Each key must be a decimal parameter number: key "123" with int value 1
						// calls setParameterInt(123, 1) and puts its status under result. A
						// non-numeric key throws NumberFormatException, which becomes the reply
						// error. An empty bundle leaves no result in the reply.
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							Set<String> keySet = param.keySet();
							for (String key : keySet) {
								int intKey = Integer.parseInt(key);
								int iResult = barCodeReaderHandler.setParameterInt(intKey, param.getInt(key));
								mybundle.putInt("result", iResult);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 6://设置解码的下发参数的字符
					try {
						// The same single-entry rule as command 5 applies, but the value is read
						// as a string. The reply still carries the int status returned by
						// setParameterString.
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							Set<String> keySet = param.keySet();
							for (String key : keySet) {
								int intKey = Integer.parseInt(key);
								int iResult = barCodeReaderHandler.setParameterString(intKey, param.getString(key));
								mybundle.putInt("result", iResult);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 7:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.enableAllCodeTypes();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 8:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.disableAllCodeTypes();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 9://得到camera的数量
					// Commands 9 and 10 skip both guard checks, so they answer even when this
					// connection holds no lock and has opened nothing.
					try {
						int result = barCodeReaderHandler.getNumberOfReaders();
						mybundle.putInt("result", result);
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 10:
					try {
						// A missing readerId entry reads as 0 through Bundle.getInt. The info
						// object filled by the handler is copied field by field into the reply
						// under facing and orientation.
						Bundle bundle = requestData.getParams();
						int readerId = bundle.getInt("readerId");
						BarCodeReader.l cameraInfo = new BarCodeReader.l();
						barCodeReaderHandler.getReaderInfo(readerId,cameraInfo);
						mybundle.putInt("facing", cameraInfo.c);
						mybundle.putInt("orientation", cameraInfo.d);
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}

					break;
				case 11://lock the reader
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.lock();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 12://unlock the reader
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.unlock();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 13:  //reconnect the reader
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.reconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 14:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							// Property reads (14, 15) take the number from propNum, while
							// parameter reads (16, 17) use paramNum. A missing key reads as 0.
							int propNum = param.getInt("propNum");
							int result = barCodeReaderHandler.getPropertyInt(propNum);
							mybundle.putInt("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 15:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							int propNum = param.getInt("propNum");
							String result = barCodeReaderHandler.getPropertyString(propNum);
							mybundle.putString("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 16:  //get系列
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							int propNum = param.getInt("paramNum");
							int result = barCodeReaderHandler.getParameterInt(propNum);
							mybundle.putInt("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 17:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							int propNum = param.getInt("paramNum");
							String result = barCodeReaderHandler.getParameterString(propNum);
							mybundle.putString("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 18://set the default parameters
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.setDefaultParameters();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 19:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							// The buffer travels inside the request bundle. A missing entry gives
							// null, which is passed on as-is.
							byte[] buffer = param.getByteArray("callbackBuffer");
							barCodeReaderHandler.addCallbackBuffer(buffer);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 20:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							String filePath = param.getString("FilePath");
							// The keys must match exactly, including case: FilePath, forceDownload
							// and IgnoreSignature. A missing flag reads as false.
							boolean forceDownload = param.getBoolean("forceDownload");
							boolean ignoreSignature = param.getBoolean("IgnoreSignature");
							int result = barCodeReaderHandler.downloadFile(filePath, forceDownload, ignoreSignature);
							mybundle.putInt("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 21:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							// Commands 21, 22 and 33 to 41 only register a callback that forwards
							// data to the client later. Their immediate reply carries an empty
							// bundle.
							addStartVideoCapture();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 22:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addStartViewFinder();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 23:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.startPreview();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 24:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.stopPreview();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 25:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							int mode = param.getInt("mode");
							// The mode comes from the request's mode entry, and the handler's int
							// status is returned under result.
							int result = barCodeReaderHandler.startHandsFreeDecode(mode);
							mybundle.putInt("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 26:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							boolean result = barCodeReaderHandler.previewEnabled();
							mybundle.putBoolean("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 27:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							// The target is read from the value entry, which reads as 0 when
							// absent.
							int MaxZoom = param.getInt("value");
							barCodeReaderHandler.startSmoothZoom(MaxZoom);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 28:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.stopSmoothZoom();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 29:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							int degrees = param.getInt("degrees");
							// The degrees entry is passed through unchanged; a missing entry reads
							// as 0.
							barCodeReaderHandler.setDisplayOrientation(degrees);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 30:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							int result = barCodeReaderHandler.getDecodeCount();
							mybundle.putInt("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 31:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							// The returned bytes go into the reply under result, so the whole
							// image travels in one reply message.
							byte[] result = barCodeReaderHandler.getLastDecImage();
							mybundle.putByteArray("result", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 32:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							// The Surface arrives as a parcelable inside the request bundle. A
							// missing entry gives null, which is handed to the handler unchanged.
							Surface surface = (Surface) param.getParcelable("surface");
							barCodeReaderHandler.setPreviewDisplay(surface);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 33:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addAutoFocus();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 34:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							barCodeReaderHandler.cancelAutoFocus();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 35:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							Bundle param = requestData.getParams();
							// Both delays come from the request and default to 0 when absent.
							int initialDelay = param.getInt("initialDelay");
							int secondaryDelay = param.getInt("secondaryDelay");
							barCodeReaderHandler.setSearchDuration(initialDelay,secondaryDelay);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 36:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addDecodeCallback();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 37:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addTakePicture();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 38:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addOneShotPreviewCallback();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 39:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addPreviewCallbackWithBuffer();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 40:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addZoomChangeListener();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 41:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							addErrorCallback();
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 42:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							// This is a read-modify-write. The current parameters object is
							// fetched, every entry of the request is applied to it by key as a
							// string, and the whole object is set back. An entry whose value is
							// not a string reads as null through getString.
							BarCodeReader.h parameters = barCodeReaderHandler.getParameters();
							Bundle param = requestData.getParams();
							Set<String> keySet = param.keySet();
							for (String key : keySet) {
								String iResult = param.getString(key);
								parameters.a(key, iResult);
							}
							barCodeReaderHandler.setParameters(parameters);
						}

					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
				case 43:
					try {
						if (checkIsLockedByCurrent() && checkIsCameraInited()) {
							// The flattened string from the parameters object is split into pairs
							// by getParametersFlattern. Each pair is copied into the reply as a
							// string entry under its own key.
							String parasFlattern = barCodeReaderHandler.getParameters().b();
							Map<String, String> parameters = getParametersFlattern(parasFlattern);
							Set<String> keySet = parameters.keySet();
							for (String key : keySet) {
								mybundle.putString(key, parameters.get(key));
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
					}
					break;
			}
		} finally {
			// A non-null message is wrapped in a Throwable so the client gets it with the reply.
			// An exception whose message is null leaves the reply with no error. If the write
			// fails, the IOException goes up to the read loop.
			Throwable throwable = null;
			if (errorMessage != null) {
				throwable = new Throwable(errorMessage);
			}
			sendData2Client(CommandCodes.replyCode(cmd), mybundle, throwable);
		}
	}

	/**
	 * Picks the first camera that faces back with orientation 270. For example, with cameras 0
	 * (back, 90) and 1 (back, 270) it returns 1. If there is no such camera, including when there
	 * are no cameras at all, it throws, and command 1 turns that into a reply error and frees the
	 * lock.
	 */
	private int getCamera4750Id() {
		int amount = Camera.getNumberOfCameras();
		int barCodeReaderId = -1;
		for (int id = 0; id < amount; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(id, info);
			int facing = info.facing;
			int orientation = info.orientation;
			if ((facing == Camera.CameraInfo.CAMERA_FACING_BACK) && (orientation == 270)) {
				barCodeReaderId = id;
				break;
			}
		}
		if (barCodeReaderId == -1) {
			throw new RuntimeException("invalid camera id");
		}
		return barCodeReaderId;
	}

	/**
	 * This never returns false. On failure it throws, and the calling case sends the exception
	 * message to the client.
	 */
	private boolean checkIsLockedByCurrent() {
		if (!barcodeLock.isLockedBy(localSocket)) {
			throw new RuntimeException("BarcodeReader obj is not locked by current");
		}
		return true;
	}

	/**
	 * Checks only this connection's flag, so a reader opened through another connection still
	 * counts as not opened here.
	 */
	private boolean checkIsCameraInited() {
		if (!isCameraInited) {
			throw new RuntimeException("BarcodeReader obj is null");
		}
		return true;
	}

	/**
	 * Splits on ";" and then at the first "=" of each piece. For example, "a=1;b=x=y;c" gives a→1
	 * and b→x=y, while c has no "=" and is dropped. An empty string gives an empty map, and a
	 * repeated key keeps its last value. A null input throws, which the calling case reports as
	 * the reply error.
	 */
	private Map<String, String> getParametersFlattern(String parasFlattern) {
		if (parasFlattern != null) {
			String[] parameters = parasFlattern.split(";");
			Map<String, String> map = new HashMap<>();
			for (String aParameter : parameters) {
				int indexOf = aParameter.indexOf("=");
				if (indexOf != -1) {
					String key = aParameter.substring(0, indexOf);
					String value = aParameter.substring(indexOf + 1);
					map.put(key, value);
				}
			}
			return map;
		} else {
			throw new RuntimeException("parameters flattern str is null");
		}
	}


	/**
	 * barcodeReader.setDecodeCallback
	 */
	private void addDecodeCallback() {
		// The callback runs whenever the reader invokes it, separate from any request, and writes
		// to the same socket. Decode results go out under code 100 and events under 104. Send
		// failures are only logged, since there is no request to reply to.
		barCodeReaderHandler.setDecodeCallback(new BarCodeReader.b() {

			@Override
			public void a(int symbology, int length, byte[] data, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("symbology", symbology);
					bundle.putInt("length", length);
					bundle.putByteArray("data", data);
					sendData2Client(100, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void b(int event, int info, byte[] data, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("event", event);
					bundle.putInt("info", info);
					bundle.putByteArray("data", data);
					sendData2Client(104, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * barcodeReader.startVideoCapture
	 */
	private void addStartVideoCapture() {
		// Each captured frame is forwarded with its format, size and bytes under code 101.
		barCodeReaderHandler.startVideoCapture(new BarCodeReader.n() {

			@Override
			public void a(int format, int width, int height, byte[] data, BarCodeReader reader) {

				try {
					Bundle bundle = new Bundle();
					bundle.putInt("format", format);
					bundle.putInt("width", width);
					bundle.putInt("height", height);
					bundle.putByteArray("data", data);
					sendData2Client(101, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * barcodeReader.startViewFinder
	 */
	private void addStartViewFinder() {
		// Same frame shape as video capture, but under code 102, so the client can tell the two
		// streams apart only by code.
		barCodeReaderHandler.startViewFinder(new BarCodeReader.n() {

			@Override
			public void a(int format, int width, int height, byte[] data, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("format", format);
					bundle.putInt("width", width);
					bundle.putInt("height", height);
					bundle.putByteArray("data", data);
					sendData2Client(102, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addAutoFocus() {


		// The focus outcome is forwarded as a single success flag under code 103.
		barCodeReaderHandler.autoFocus(new BarCodeReader.a() {

			@Override
			public void a(boolean success, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putBoolean("success", success);
					sendData2Client(103, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void addTakePicture() {

		// The picture is forwarded with its format, size and bytes under code 105.
		barCodeReaderHandler.takePicture(new BarCodeReader.i() {

			@Override
			public void a(int format, int width, int height, byte[] data, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("format", format);
					bundle.putInt("width", width);
					bundle.putInt("height", height);
					bundle.putByteArray("data", data);
					sendData2Client(105, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addOneShotPreviewCallback() {
		// One-shot preview data goes out under 106 and buffered preview data under 107. Both carry
		// only the bytes.
		barCodeReaderHandler.setOneShotPreviewCallback(new BarCodeReader.j() {

			@Override
			public void a(byte[] data, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putByteArray("data", data);
					sendData2Client(106, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void addPreviewCallbackWithBuffer() {
		// Frames are forwarded as they arrive. Buffers for this mode are supplied by the client
		// through command 19.
		barCodeReaderHandler.setPreviewCallbackWithBuffer(new BarCodeReader.j() {

			@Override
			public void a(byte[] data, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putByteArray("data", data);
					sendData2Client(107, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void addZoomChangeListener() {
		// Each zoom change is forwarded with its value and stopped flag under code 108.
		barCodeReaderHandler.setZoomChangeListener(new BarCodeReader.e() {

			@Override
			public void a(int value, boolean stopped, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("zoomValue", value);
					bundle.putBoolean("stopped", stopped);
					sendData2Client(108, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}


	private void addErrorCallback() {
		// Reader errors are forwarded with their int code under 109. Like the other callbacks, a
		// failed send is only logged.
		barCodeReaderHandler.setErrorCallback(new BarCodeReader.c() {

			@Override
			public void a(int error, BarCodeReader reader) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("error", error);
					sendData2Client(109, bundle, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Used both for command replies and for pushed callback events, where cmd is the code the
	 * client dispatches on. e is null for a reply without error. Write failures propagate to the
	 * caller as IOException.
	 */
	private void sendData2Client(int cmd, Bundle data, Throwable e) throws IOException {
		ResponseData responseData = new ResponseData(cmd, data, e);
		localSocketUtil.write(responseData);
	}
}
