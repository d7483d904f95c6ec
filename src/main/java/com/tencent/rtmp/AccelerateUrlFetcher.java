/*
 * A background thread asks a pull-address service for accelerated play URLs of one stream and
 * hands the first suitable URL to the player's listener on the player's handler. Each attempt
 * POSTs bizid, stream_id, txSecret, txTime and type as JSON. It stores the returned code and
 * message on the player and sorts the pull_addr entries for this stream by proto into two lists.
 * The player's channel type picks the list, and one of the notifier Runnables delivers it. When
 * all five attempts fail, the failure is sent to the data-report API and FailureNotifier is
 * posted.
 */
package com.tencent.rtmp;

import com.tencent.liteav.data_report.TXDRApi;
import com.tencent.liteav.data_report.TXDRDef;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class AccelerateUrlFetcher extends Thread
{
	final TXLivePlayer.a_2  listener ;
	final int      bizId ;
	final String   streamId ;
	final String   txSecret ;
	final String   txTime ;
	final TXLivePlayer player;

	AccelerateUrlFetcher(TXLivePlayer  weakRefPlayer, int bizid, String streamid, String txsecret, String txtime, TXLivePlayer.a_2  _listener)
	{
		player   = weakRefPlayer;
		bizId    = bizid;
		streamId = streamid;
		txSecret = txsecret;
		txTime   = txtime;
		listener = _listener;
	}
		
	@Override
	public final void run() {
		String errorMssage = "";
		// Stays -1 unless a response carries a code field; a value from an earlier attempt carries
		// over when a later response lacks one.
		int    errorCode = -1;
		// An attempt that parses but finds no fitting URL sleeps one second first, while an
		// exception goes straight to the next attempt because the sleep sits inside the try.
		int retryCount = 5;
		while(retryCount>0) {
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("bizid",		bizId);
				jsonParam.put("stream_id",	streamId);
				jsonParam.put("txSecret",	txSecret);
				jsonParam.put("txTime",		txTime);
				jsonParam.put("type", 		1);
				
				String strPost = jsonParam.toString();

				URL url = new URL("https://livepull.myqcloud.com/getpulladdr");
				HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charsert", "UTF-8");
				conn.setRequestProperty("Content-Type", "text/plain;");
				conn.setRequestProperty("Content-Length", String.valueOf(strPost.length()));
				TXLog.d("TXLivePlayer", "getAccelerateStreamPlayUrlEx: sendHttpRequest[ stream_id = " + streamId + "] retryIndex = " + retryCount);

				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.write(strPost.getBytes());

				BufferedReader br = new BufferedReader( new InputStreamReader(conn.getInputStream()) );
				String strResponse = "";
				String s;
				while (true) {
					s = br.readLine();
					if (s == null) break;
					strResponse += s;
				}
				TXLog.d("TXLivePlayer", "getAccelerateStreamPlayUrlEx: receive response, strResponse = " + strResponse);
				
				JSONTokener jsonTokener = new JSONTokener(strResponse);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				if (jsonObject.has("code")) errorCode = jsonObject.getInt("code");

				if( errorCode!=0 )
				{
					if( jsonObject.has("message") ) errorMssage = jsonObject.getString("message"); 
					TXLog.e("TXLivePlayer", "getAccelerateStreamPlayUrlEx: errorCode = " + errorCode + " errorMessage = " +  errorMssage);
				}

				// These player fields are overwritten on every attempt, so after the last one they
				// hold its result.
				player.mLinkMicErrCode = errorCode;
				player.mLinkMicErrInfo = errorMssage;
				
				// getJSONArray throws when pull_addr is absent, and the catch turns that into
				// another attempt; an empty array falls through to the sleep.
				JSONArray jsonArray = jsonObject.getJSONArray("pull_addr");
				if( jsonArray==null || jsonArray.length()==0 )
				{
					TXLog.e("TXLivePlayer", "getAccelerateStreamPlayUrlEx: no pull_addr");
				}
				
				Vector<String> vtrRTMP  = new Vector<String>();
				Vector<String> vtrFLV = new Vector<String>();
				for(int i = 0; i < jsonArray.length(); i++) 
				{
					jsonObject = (JSONObject) jsonArray.get(i);
					if( jsonObject==null )
					{
						continue;
					}
					
					String rtmp = jsonObject.getString("rtmp_url");
					int    proto = jsonObject.getInt("proto");
					// proto 1 goes to vtrRTMP and any other value goes to vtrFLV.
					boolean isOldL3 = (proto == 1)?true:false;
					String streamID=player.getStreamIDByStreamUrl(rtmp);
					// Entries whose URL maps to no stream ID, or to a different one compared
					// ignoring case, are skipped.
					if( streamID==null || !streamID.equalsIgnoreCase(streamId) )
					{
						continue;
					}
					
					if( isOldL3 )
					{
						vtrRTMP.add(rtmp);
					}
					else
					{
						vtrFLV.add(rtmp);
					}
				}

				// Channel type 1 accepts only the non-proto-1 list and type 2 only the proto-1
				// list; any other type, or a null config, prefers proto 1 and falls back to the
				// other. Only the first URL of a non-empty list is delivered.
				if( player.mConfig != null && player.mConfig.mRtmpChannelType==1 ) 
				{
					if( vtrFLV.size()>0 )
					{
						player.mHandler.post(new Proto0UrlNotifier(this,vtrFLV));
						return;
					}
				}
				else if( player.mConfig != null && player.mConfig.mRtmpChannelType==2 )
				{
					if( vtrRTMP.size()>0 )
					{
						player.mHandler.post(new Proto1UrlNotifier(this,vtrRTMP));
						return;
					}
				}
				else
				{
					if( vtrRTMP.size()>0 )
					{
						player.mHandler.post(new Proto1FallbackNotifier(this,vtrRTMP));
						return;
					}
					else if( vtrFLV.size()>0 )
					{
						player.mHandler.post(new Proto0FallbackNotifier(this,vtrFLV));
						return;
					}
				}
				
				sleep(1000,0);
			}
			catch(Exception e) {
				TXLog.e("TXLivePlayer", "getAccelerateStreamPlayUrlEx exception");
				e.printStackTrace();
			}
			retryCount--;
		}

		// all retries failed: report and notify the listener
		int[] versions = TXRtmpApi.getSDKVersion();
		String version = versions != null && versions.length >= 4 ? String.format("%d.%d.%d.%d", versions[0], versions[1], versions[2], versions[3]) : "";
		TXDRApi.txReportDAU(player.mApplicationContext, TXDRDef.DR_DAU_EVENT_ID_LINK_MIC, errorCode, errorMssage + " streamID = "+streamId, TXDRDef.DR_SDK_ID_RTMPSDK, version);

		player.mHandler.post(new FailureNotifier(this));
	}
}
