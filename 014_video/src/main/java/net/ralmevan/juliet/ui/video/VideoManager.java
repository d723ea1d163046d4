/*
 * Handles incoming video for the client: an EventAdapter registered in initialize reacts to
 * one-to-one video calls and to group video alerts carried as XML-like text in personal alerts.
 * Each call or alert is auto-accepted, ignored or rejected, or shown in a modal dialog on the SWT
 * UI thread with a 25-second timer that closes it. When an orientation event arrives, a
 * gst-launch-1.0 process is started to receive RTP or SRTP H.264 on a UDP port. A watcher thread
 * then waits for that process to finish and hangs up the related sessions. The fields for the
 * process, dialog, timer and accepted session are shared by all handlers across event threads, the
 * UI thread and the watcher thread; a non-null process or dialog makes new calls and start alerts
 * be turned away.
 */
package net.ralmevan.juliet.ui.video;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import net.ralmevan.omasdk.omapoc.PocSession;
import net.ralmevan.pocclientoma.api.PocClientApi;
import net.ralmevan.pocclientoma.api.notification.EventAdapter;
import net.ralmevan.pocclientoma.api.notification.EventNotificationManager;
import net.ralmevan.pocclientoma.api.notification.beans.GroupBean;
import net.ralmevan.pocclientoma.api.notification.beans.PersonalAlertBean;
import net.ralmevan.pocclientoma.api.notification.beans.PocSessionBean;
import net.ralmevan.pocclientoma.api.notification.beans.UserBean;
import net.ralmevan.pocclientoma.contacts.IBuddy;
import net.ralmevan.pocclientoma.pocmanager.PocManagerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Singleton; initialize must run before any event is handled, and dispose unregisters the adapter.
 */
public class VideoManager {

	/**
	 * Markers searched for with plain indexOf in alert text; attribute values are cut out by
	 * position, not by an XML parser.
	 */
	private static final String XML_TAG_VIDEO = "Video";
	private static final String XML_PARAMETER_CHANNEL = "channel";
	private static final String XML_PARAMETER_ACTION = "action";
	private static final String XML_ACTION_VALUE_START = "start";
	private static final String XML_ACTION_VALUE_STOP = "stop";
	private static final org.apache.logging.log4j.Logger mLogger = LogManager
			.getLogger(StartUpManager.class.getName());
	/**
	 * Eagerly created single instance returned by getInstance.
	 */
	private static final VideoManager mInstance = new VideoManager();
	private EventAdapter mEventAdapter;

	/**
	 * Running gst-launch process; non-null while video is shown, and while so it blocks new calls
	 * and start alerts.
	 */
	private Process mProcessVLC;
	private String mChannel;
	private PocSessionBean mSessionBean;
	/**
	 * Button index returned by the dialog; 1, the second button, means accept.
	 */
	private int mResult;
	private MessageDialog mDialog;
	/**
	 * When true the watcher thread hangs up sessions after the process exits; remote cancel and
	 * stop alerts clear it because they tear down themselves, and the watcher sets it back to true
	 * when done.
	 */
	private boolean mNotifyGstreamerClosed = true;
	/**
	 * Id of the accepted session or channel, matched by stop alerts and videoEnded so that only
	 * the matching video is torn down.
	 */
	private String mVideoStartedFrom;

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Display name of the last caller, later used as overlay text.
	 */
	private String originator;
	/**
	 * Returned by isVideoAlive() when no process exists.
	 */
	private boolean isVideoAlive = false;
	
	public static VideoManager getInstance() {
		return mInstance;
	}

	/**
	 * Drops double quotes and control characters and puts a backslash before every other character
	 * that is not a letter, digit or space; null yields an empty string. Example: Team A-1 becomes
	 * Team A\-1.
	 */
	private static String escapePipelineValue(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c == '"' || Character.isISOControl(c))
				continue;
			if (!Character.isLetterOrDigit(c) && c != ' ')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	public void initialize(final Display display) {
		// All handlers share this manager's fields; UI work is posted with asyncExec so dialogs
		// are only touched on the UI thread.
		mEventAdapter = new EventAdapter() {
			// The process is killed at once on the event thread while the dialog closes later on
			// the UI thread; clearing the notify flag keeps the watcher thread from hanging up
			// again.
			public void cancelledByRemoteUser(PocSessionBean session, UserBean caller) {
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						if (mDialog != null) {
							mDialog.close();
							mDialog = null;
						}
					}
				});
				if (mProcessVLC != null)
					mProcessVLC.destroy();
				mProcessVLC = null;
				mVideoStartedFrom = null;
				mNotifyGstreamerClosed = false;
			};

			@Override
			public void videoCalling(PocSession session) {
				// Checks run in order: do-not-disturb rejects, a busy process or open dialog
				// rejects, auto-accept mode accepts, otherwise the user is asked.
				if (PocClientApi.getInstance().isDndOn()) {
					PocClientApi.getInstance().rejectVideoCall(session);
					return;
				}
				if ((mProcessVLC != null) || (mDialog != null)) {
					PocClientApi.getInstance().rejectVideoCall(session);
					return;
				}
				if (PocClientApi.getInstance().isCallAcceptanceModeSetToAccept()) {
					PocClientApi.getInstance().acceptVideoCall(session);
					return;
				}
				final PocSessionBean sessionBean = (PocSessionBean) convertToBean(session);
				String userId = session.getOriginator().getUri().getUri();
				final IBuddy buddy = PocClientApi.getInstance().getContactById(userId);
				final String[] stringtoShow = { buddy.getPreferredDisplayName() };
				originator = buddy.getPreferredDisplayName();
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						// Built on the UI thread with the first workbench window as parent and
						// button 0 as default.
						mDialog = new MessageDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
								MessagesProvider.getString("DIALOG_VIDEO_RECEIVED_TITLE"), null,
								MessagesProvider.getString("DIALOG_VIDEO_RECEIVED_O2O", stringtoShow),
								MessageDialog.INFORMATION, new String[] { MessagesProvider.getString("DIALOG_EXIT_BUTTON2"),
										MessagesProvider.getString("DIALOG_EXIT_BUTTON") },
								0);
						// Only one timer exists at a time; after 25000 ms its task posts a close
						// of the dialog to the UI thread, which ends the blocking open() below.
						if (mTimer == null) {
							mTimer = new Timer("Video manager 1");
							mTimerTask = new TimerTask() {
								@Override
								public void run() {
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											if (mDialog != null) {
												mLogger.info("Stopping timer **rowan**");
												mDialog.close();
												mTimer = null;
												mDialog = null;
											}
										}
									});

								}
							};
							mTimer.schedule(mTimerTask, 25000);
						}

						// open() blocks this UI runnable until a button is pressed or the dialog
						// is closed.
						mResult = mDialog.open();
						// Accepting records the session id for videoEnded; any other result
						// rejects the call.
						if (mResult == 1) {
							mVideoStartedFrom = sessionBean.getId();
							PocClientApi.getInstance().acceptVideoCall(session);
							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}
							mDialog = null;
						} else
							PocClientApi.getInstance().rejectVideoCall(session);
						// Both outcomes stop the tone and cancel the timer so a pending close
						// cannot hit a later dialog.
						PocClientApi.getInstance().stopPLayingO2OCallTone();
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						mDialog = null;
					}
				});
			}

			@Override
			public void videoInitiated(PocSessionBean session) {

			}

			@Override
			public void instantPersonalAlertReceived(UserBean localUserBean, PersonalAlertBean alertBean) {
				
				// Example: text with channel="ch;poc-group=G1;stream=video" action="start" gives
				// channel ch;poc-group=G1;stream=video, group G1, audio channel ch;poc-group=G1
				// and action start.
				if (alertBean == null)
					return;
				
				String text = alertBean.getText();
				// Return value is discarded; the call only writes a trace log of the process
				// state.
				isVideoAlive();
				if (text == null)
					return;
				// ignore ONGOING status alerts
				if (text.indexOf("videoStatus=\"ONGOING\"") != -1)
					return;
				int index = text.indexOf(XML_TAG_VIDEO);
				if (index == -1)
					return;
				index = text.indexOf(XML_PARAMETER_CHANNEL);
				if (index == -1)
					return;
				// Skips the attribute name plus the two characters =" to reach the first character
				// of the value, which ends at the next double quote.
				index += XML_PARAMETER_CHANNEL.length() + 2;
				int indexStop = text.indexOf('\"', index);
				if (indexStop == -1)
					return;
				String channel = text.substring(index, indexStop);
				// skip if alert is not video notification
				if (channel.indexOf(";stream=video") == -1)
					return;
				System.err.println("channel -> " + channel);
				
				// The group id runs from just after poc-group= up to the next semicolon.
				index = channel.indexOf("poc-group=");
				index += "poc-group=".length();
				indexStop = channel.indexOf(';', index);
				String ucpid = channel.substring(index, indexStop);
				
				// The group is checked in its audio form, with the video and chat stream markers
				// removed; alerts for detached groups are ignored.
				String audioChannel = channel.replace(";stream=video", "");
				audioChannel = audioChannel.replace(";session=chat", "");
				if (PocClientApi.getInstance().isGroupDetached(audioChannel))
					return;
				
				// check action 
				index = text.indexOf(XML_PARAMETER_ACTION);
				if (index == -1)
					return;
				// Same offset rule as for the channel; the first action attribute anywhere in the
				// text is used.
				index += XML_PARAMETER_ACTION.length() + 2;
				indexStop = text.indexOf('\"', index);
				if (indexStop == -1)
					return;
				String action = text.substring(index, indexStop);
				String userId = alertBean.getOriginator().getUri().getUri();
				final IBuddy buddy = PocClientApi.getInstance().getContactById(userId);
				originator = buddy.getPreferredDisplayName();
				final String[] stringtoShow = { originator, ucpid };
				
				mLogger.debug("*********************** channel=" + channel + ", action=" + action	+ " ***********************");
					
				// Unlike one-to-one calls, a refused start alert is dropped silently: nothing is
				// sent back for do-not-disturb, disallowed video or a busy state.
				if (action.equals(XML_ACTION_VALUE_START)) {
					if (PocClientApi.getInstance().isDndOn()) {
						return;
					}
					if (!PocClientApi.getInstance().isVideoCallAllowed()) { 
						return;
					}
					if ((mProcessVLC != null) || (mDialog != null)) {
						return;
					}
					
					if (PocClientApi.getInstance().isCallAcceptanceModeSetToAccept()) {
						try {
							// Recorded before joining so a later stop alert or videoEnded for this
							// channel is recognised.
							mVideoStartedFrom = channel;
							PocClientApi.getInstance().joinGroupVideo(channel, userId);
						} catch (PocManagerException e) {
							e.printStackTrace();
						}
						return;
					}
					// The call tone plays while the dialog is open and is stopped after it
					// returns.
					PocClientApi.getInstance().startPLayingO2OCallTone();
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							mDialog = new MessageDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
									MessagesProvider.getString("DIALOG_VIDEO_RECEIVED_TITLE"), null,
									MessagesProvider.getString("DIALOG_VIDEO_RECEIVED", stringtoShow),
									MessageDialog.INFORMATION, new String[] { MessagesProvider.getString("DIALOG_EXIT_BUTTON2"),
											MessagesProvider.getString("DIALOG_EXIT_BUTTON") },
									0);
							if (mTimer == null) {
								mTimer = new Timer("Video manager 2");
								mTimerTask = new TimerTask() {
									@Override
									public void run() {
										Display.getDefault().asyncExec(new Runnable() {
											@Override
											public void run() {
												if (mDialog != null) {
													mLogger.info("Stopping timer **rowan**");
													mDialog.close();
													mTimer = null;
													mDialog = null;
												}
											}
										});
									}
								};
								mTimer.schedule(mTimerTask, 25000);
							}
							// Blocks until answered or closed by the timer; only result 1 joins
							// the group video, and declining sends nothing.
							mResult = mDialog.open();
							
							try {
								if (mResult == 1) {
									mVideoStartedFrom = channel;
									PocClientApi.getInstance().joinGroupVideo(channel, userId);
								}
								PocClientApi.getInstance().stopPLayingO2OCallTone();
								mDialog = null;
								if (mTimer != null) {
									mTimer.cancel();
									mTimer = null;
								}
							} catch (PocManagerException e) {
								e.printStackTrace();
							}
						}
					});
				} else if (action.equals(XML_ACTION_VALUE_STOP)) {
					mLogger.info("IPA video stop received");
					PocClientApi.getInstance().stopPLayingO2OCallTone();
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					if (mDialog != null) {
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								mDialog.close();
								mDialog = null;
							}
						});
					}
					
					// With a recorded channel, the process is stopped only when the channel
					// matches ignoring case; the notify flag is cleared first because the group is
					// left here, not by the watcher.
					if (mProcessVLC != null && mVideoStartedFrom != null) {
						if  (mVideoStartedFrom.equalsIgnoreCase(channel)) {
							mNotifyGstreamerClosed = false;
							mLogger.info("IPA video stop received, leaving group");
							mProcessVLC.destroy();
							mProcessVLC = null;
							PocClientApi.getInstance().leaveGroupVideo(channel);
							mVideoStartedFrom = null;
						}
					} else {
						// With no recorded channel, any running process is stopped without leaving
						// a group.
						if (mProcessVLC != null) {
							mProcessVLC.destroy();
							mProcessVLC = null;
						}
					}
				}
			}
			
			@Override
			public synchronized void videoOrientationReceived(final PocSessionBean session, Integer orientation, Long ssrc, String cryptoKey) {
				if (mProcessVLC != null)
					return;
				
				System.err.println("videoOrientationReceived -> " + "ssrc=" + ssrc + ", key=" + (cryptoKey != null ? "<hidden>" : null));
				
				try {
					// Overlay text is the caller name for group type 2 and "group - caller"
					// otherwise; the caller falls back to the session originator's display name.
					String text = "Unknown";
					GroupBean group = session.getGroup();
					if (group.getType() == 2) {
						if (originator == null)
							originator = session.getOriginator().getDisplayName();
						text = originator;
					} else {
						if (originator == null)
							originator = session.getOriginator().getDisplayName();
						text = group.getDisplayName();
						text += " - " + originator;
					}

					File path = new File("C:\\gstreamer");
					// The GStreamer distribution folder name is taken from the first entry inside
					// the first entry of C:\gstreamer and placed in the executable path.
					String gstreamerDistribution = path.listFiles()[0].listFiles()[0].getName();
					// Orientation 3 gives counterclockwise, 8 or 105 automatic, and any other
					// value clockwise.
					String otientation = "clockwise";
					if (orientation == 3)
						otientation = "counterclockwise";
					else if (orientation == 8)
						otientation = "automatic";
					else if (orientation == 105)
						otientation = "automatic";
					String channelType = "rtp";
					String decoder = "";
					String pipe = "";
					String attributes = "";
					// With a key the caps become application/x-srtp carrying the ssrc and key, and
					// an srtpdec element is added; without one the decoder and link arguments stay
					// empty strings.
					if (cryptoKey != null) {
						channelType = "srtp";
						decoder = "srtpdec";
						attributes = ",ssrc=(uint)" + ssrc + ",srtp-key=(buffer)" + cryptoKey + ",srtp-cipher=(string)aes-256-icm,srtp-auth=(string)hmac-sha1-80,srtcp-cipher=(string)aes-256-icm,srtcp-auth=(string)hmac-sha1-80,roc=(uint)0";
						pipe = "!";
					}
					// Pipeline: UDP port 5410, optional SRTP decode, H.264 depayload, decode,
					// convert, scale to 640x480, flip, overlay text at bottom right, then display;
					// -e makes gst-launch send end-of-stream on shutdown.
					ProcessBuilder pb = new ProcessBuilder("c:\\gstreamer\\1.0\\" + gstreamerDistribution + "\\bin\\gst-launch-1.0",
							"-e",
							"udpsrc",
							"port=5410",
							"caps=\"application/x-" + channelType + ",media=(string)video,clock-rate=(int)90000,encoding-name=(string)H264,payload=(int)97" + attributes + "\"",
							pipe,
							decoder,
							"!",
							"rtph264depay",
							"!",
							"decodebin",
							"!",
							"videoconvert",
							"!",
							"videoscale",
							"!",
							"video/x-raw,width=640,height=480",
							"!",
							"videoflip",
							"method=" + otientation,
							"!",
							"textoverlay",
							"text=" + escapePipelineValue(text),
							"valignment=bottom",
							"halignment=right",
							"font-desc=\"Sans,50\"",
							"!",
							"autovideosink");
					// Builds a printable command by turning the list form "[a, b]" into
					// space-separated text; used only for logging.
					String command = pb.command().toString().replaceAll(", ", " ");
					// keep the SRTP key out of the console output
					if (cryptoKey != null && !cryptoKey.isEmpty())
						command = command.replace(cryptoKey, "<hidden>");
					System.err.println(command);
					mProcessVLC = pb.start();

					mLogger.info("videoInitiated process started");
					
					// Reads the process output until a line containing EOS or end of stream, then,
					// unless a stop or cancel has already torn down, hangs up the sessions.
					Thread gstreamerThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								BufferedReader reader = new BufferedReader(new InputStreamReader(mProcessVLC.getInputStream()));
								String line = null;
								while ((line = reader.readLine()) != null) {
									if (line.contains("EOS")) {
										mLogger.info("videoInitiated EOS detected");
										break;
									}
								}
								reader.close();
								if (mNotifyGstreamerClosed) {
									if (group.getType() == 2) {
										// find O2O session
										String o2oSession = null;
										// For type 2 groups, also hangs up every active session of
										// type 8 whose originator URI matches this session's,
										// ignoring case; the last match found is used.
										Hashtable<String, PocSession> sessions = PocClientApi.getInstance().getPocActiveSessions();
										if (sessions != null) {
											for (String sid : sessions.keySet()) {
												PocSession s = sessions.get(sid);
												if (s.getPocSessionType() == 8) {
													String uri1 = s.getOriginator().getUri().getUri();
													String uri2 = session.getOriginator().getUri().getUri();
													if ((uri1.equalsIgnoreCase(uri2)))
														o2oSession = sid;
												}
											}
										}
										if (o2oSession != null) {
											mLogger.debug("hangCall: O2O sessionId=" + o2oSession);
											PocClientApi.getInstance().hangCall(o2oSession);
										}
										mLogger.debug("hangCall: video sessionId=" + session.getId());
										PocClientApi.getInstance().hangCall(session.getId());
										mSessionBean = null;
									} else {
										PocClientApi.getInstance().hangCall(session.getId());
										PocClientApi.getInstance().leaveGroupVideo(session.getGroup().getUri().getUri());
										mChannel = null;
									}

								}
								if (mProcessVLC != null)
									mProcessVLC.destroy();
								mProcessVLC = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Reset even after an IOException so the next video is handled
							// normally.
							mNotifyGstreamerClosed = true;
						}
					});
					gstreamerThread.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void videoEnded(PocSessionBean session) {
				mLogger.info("videoEnded");
				//if timer is not canceled then cancel it
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mVideoStartedFrom != null) {
					// The id matches if equal ignoring case, or after lower-casing, stripping and
					// re-appending ;stream=video. Example: id ch;poc-group=G1 becomes
					// ch;poc-group=g1;stream=video and matches a recorded
					// ch;poc-group=G1;stream=video.
					String actualSession = session.getId().toLowerCase();
					if (mVideoStartedFrom.equalsIgnoreCase(actualSession) == false) {
						actualSession = actualSession.replace(";stream=video", "");
						actualSession += ";stream=video";
						if (mVideoStartedFrom.equalsIgnoreCase(actualSession) == false) {
							mLogger.info("videoEnded not correct session savedSession: " + mVideoStartedFrom + " actualSession: " + session.getId());
							return;
						}
					}
				}
				
				//if meantime canceled video is still accepted, then close dialog
				if (mDialog != null) {
					// The close runs later on the UI thread, letting a still-open accept dialog
					// return from open().
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							mDialog.close();
						}
					});
				}
				if (mProcessVLC != null) {
					mLogger.info("videoEnded closing process");
					mProcessVLC.destroy();
				}
				// Clears all per-video state so new calls and alerts are accepted again.
				mProcessVLC = null;
				mChannel = null;
				mSessionBean = null;
				mVideoStartedFrom = null;
			};

		};

		EventNotificationManager.getInstance().addListener(mEventAdapter);
	}

	/**
	 * Does nothing before initialize; otherwise unregisters the adapter, printing a
	 * NullPointerException thrown during removal instead of propagating it.
	 */
	public void dispose() {
		if (mEventAdapter == null)
			return;
		try {
			EventNotificationManager.getInstance().removeListener(mEventAdapter);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports the process's liveness when one exists, else the fallback field.
	 */
	public boolean isVideoAlive () {
		if (mProcessVLC != null) {
			mLogger.trace("checking " + mProcessVLC.isAlive());
			return mProcessVLC.isAlive();
		}
		return isVideoAlive;
	}
}
