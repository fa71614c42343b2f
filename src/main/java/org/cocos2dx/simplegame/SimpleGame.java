/*
 * An activity hosting a Cocos2d-x game that chooses which native libcocos2dcpp.so to load before
 * the engine starts. It compares the version line stored in internal storage with the one shipped
 * in assets, and then either loads a downloaded replacement library or deletes the downloaded dg
 * and dgRes folders and falls back to the bundled one. After startup it registers for push: MiPush
 * when a MIUI system property is present, otherwise the Umeng PushAgent with an alias task. It
 * also runs a background version check that fills static fields on SysFunc, and forwards
 * lifecycle, key, activity-result and Weibo callbacks to SysFunc. downloadfile queues a
 * DownloadManager request whose ID is kept in mDownloadID. DownloadCompleteReceiver, registered in
 * onResume, matches that ID and opens the package installer for the finished file.
 */
package org.cocos2dx.simplegame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelvedex.chongyang.R;
import com.pelvedex.sysfunc.SysFunc;
import com.pelvedex.sysfunc.UrlUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

@TargetApi(9)
public class SimpleGame extends Cocos2dxActivity implements  Handler.Callback,IWeiboHandler.Response{
	/**
	 * Result codes returned by CheckVersionTask.doInBackground and switched on in its
	 * onPostExecute.
	 */
	public static final int HTTP_REQUEST_ERROR = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;
	private SysFunc sysfunc;
	public DownloadManager manager;
	/**
	 * Holds the ID from the latest enqueue in downloadfile; each new download overwrites it, so
	 * only the most recent download's completion broadcast leads to an install.
	 */
	public long mDownloadID;
	public DownloadCompleteReceiver receiver;
	/**
	 * Keeps onResume from registering the same receiver again on every resume.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Only assigned on the non-MIUI branch of onCreate, which is also the only place AddAliasTask
	 * is started, since that task dereferences this field.
	 */
	private PushAgent mPushAgent;
	
    protected void onCreate(Bundle savedInstanceState) {
    	sysfunc = new SysFunc(this,this, R.drawable.icon,R.drawable.share1);
    	// KW_CB_GO is stored as 0 before and 1 after initLoadSo, so it stays 0 if initLoadSo
    	// throws or the process dies while loading the native library.
    	SysFunc.SaveIntData("KW_CB_GO", 0);
    	// Runs before super.onCreate so the chosen native library is already loaded when the
    	// Cocos2dx activity setup begins.
    	initLoadSo();
    	SysFunc.SaveIntData("KW_CB_GO", 1);
    	Log.e("version", "before loadLibrary base");
        super.onCreate(savedInstanceState);
        // DO OTHER INITIALIZATION BELOW
    	Cocos2dxHelper.init(this);
        sysfunc.Register();
        manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);  
        receiver = new DownloadCompleteReceiver();
        // Runs asynchronously; the SysFunc static fields it fills are only set once doInBackground
        // finishes.
        new CheckVersionTask(this).execute();

		MobclickAgent.updateOnlineConfig(this);
		
		// A non-empty MIUI version name is the test for taking the MiPush branch instead of Umeng.
		String miuiProp = getSystemProperty("ro.miui.ui.version.name");
	    if (miuiProp != null && !miuiProp.isEmpty()) {
	    	//初始化小米推送
	    	if(shouldInit()){
	    		Log.e("MiPush", "MiPushClient.registerPush");
	    		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	    	}
	    	// A userid of 0 or less means no user is stored, and no alias is set.
	    	int userid = SysFunc.LoadIntData("userid");
	    	if (userid > 0) {
	    		MiPushClient.setAlias(this, Integer.toString(userid), "APPUSER");
	    	}
		} else {
			//友盟 初始化， 提供给自定义通知使用
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.setDebugMode(false);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			
			//绑定Alias   
	    	int userid = SysFunc.LoadIntData("userid");
	    	if (userid > 0) {
	    		// addAlias is called on a background thread through AsyncTask instead of on the UI
	    		// thread.
	    		new AddAliasTask(Integer.toString(userid), "APPUSER").execute();
	    	}
		}
	}
	
	/**
	 * Runs the getprop shell command and returns the first line of its output, or null if the
	 * command cannot be run; an unset property can yield an empty string or null, which is why the
	 * caller checks both.
	 */
	public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("MINU", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("MINU", "Exception while closing InputStream", e);
                }
            }
        }
        Log.e("MINU",  "Version = " + line);
        return line;
    }
	
	/**
	 * Returns true only when a running process entry has both this process's pid and the package
	 * name as its process name, i.e. the current process is the default-named main one; a process
	 * with a suffixed name returns false.
	 */
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads one chunk of at most 16 bytes from the asset and returns those bytes as a string, so a
     * version line longer than 16 bytes is cut; an empty or unreadable asset gives "0". Example:
     * asset "3|12" gives len 4 and returns "3|12".
     */
    public String readLineOfAssert(String filename) {
        try {
            InputStream is = getAssets().open(filename);
            byte buffer[] = new byte[16];
            int len = is.read(buffer);
            is.close();
            if (len > -1){
            	// The string is built from the whole 16-byte buffer and then trimmed to len
            	// characters, which matches the bytes read for ASCII content.
            	String v = (new String(buffer));
                 return v.substring(0, len);
            }
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
        return "0";
    }
    
    /**
     * Returns the first line of the file, or "0" when the file is missing, empty or unreadable;
     * initLoadSo treats "0" as no downloaded version.
     */
    public String readLineOfFile(String filename) {
        try {
        	FileReader fr = new FileReader(filename);
        	BufferedReader br = new BufferedReader(fr);
        	String strline = br.readLine();
        	br.close();
            if (strline != null){
                 return strline;
            }
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
        return "0";
    }
    /**
     * Any name containing a dot counts as a file, so a directory named "a.b" is treated as a file
     * and a dotless file as a directory.
     */
    private static boolean isFileByName(String fileOrDirName) {
        if (fileOrDirName.contains(".")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns false for a missing path or a directory, leaving directories to deleteDirectory.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Deletes depth-first and stops at the first child that fails, leaving the remaining entries
     * in place; returns true only when every child and then the directory itself are removed.
     */
    public boolean deleteDirectory(String filePath) {
        boolean flag = false;
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete())
            return true;
        else
            return false;
    }

    /**
     * Returns false when nothing exists at the path, otherwise the result of the file or directory
     * delete.
     */
    public boolean DeleteFolder(String filePath) {
        File file = new File(filePath);
        if (!file.exists())
            return false;
        else if (file.isFile())
            return deleteFile(filePath);
        else
            return deleteDirectory(filePath);
    }

    /**
     * Picks the native library by the first "|"-separated field of the version lines. Example:
     * files version.txt "4|1" and asset "3|5" give 3 <= 4, so the downloaded dg library is loaded;
     * asset "5|0" against "4|9" gives 5 > 4, so dg and dgRes are deleted and the bundled library
     * is loaded. A missing files version.txt reads as "0" and loads the bundled library at once.
     */
    private void initLoadSo(){
    	File dir = this.getFilesDir();
		String resV = readLineOfFile(dir.getAbsolutePath()+"/version.txt");

		if(resV.equals("0")){
			Log.e("initLoadSo", "libcocos2dcpp.so");
			// The path is relative to the files directory, going up to the app data directory's
			// lib folder.
			System.load(dir.getAbsolutePath()+"/../lib/libcocos2dcpp.so");
			return;
		}
		
		String assertV = readLineOfAssert("version.txt");
		String[] resArrV = resV.split("\\|");
		String[] assertArrV = assertV.split("\\|");
		
		// split always yields at least one element, so the loop runs at least once, but only index
		// 0 is acted on; later fields are not compared here.
		for(int i =0;i<resArrV.length&&i<assertArrV.length;++i){
			if(i==0){
				// Integer.parseInt throws NumberFormatException for a non-numeric first field, and
				// that exception is not caught here or in onCreate.
				if(Integer.parseInt(assertArrV[i])<=Integer.parseInt(resArrV[i])){
					//加载要替换的so
					File newFile = new File(dir,"dg/libcocos2dcpp_0.so");
					// dg/libcocos2dcpp_0.so is a pending replacement; the current dg library is
					// deleted first so the pending file can take its name before loading.
					if (newFile.exists()) {
						File file = new File(dir.getAbsolutePath()+"/dg/libcocos2dcpp.so");
						if (file.isFile() && file.exists())
							file.delete();
						File renameFile = new File(dir,"dg/libcocos2dcpp.so");
						newFile.renameTo(renameFile);
					}
					Log.e("initLoadSo", "libcocos2dcpp_1.so");
					// Loaded whether or not a pending file was promoted, so dg/libcocos2dcpp.so
					// must already exist when no _0 file is present.
					System.load(dir.getAbsolutePath()+"/dg/libcocos2dcpp.so");
				}else{
					//清空dg和dgRes
					Log.e("initLoadSo", "libcocos2dcpp_2.so");
					// Downloaded code and resources are removed together when the shipped major
					// version is newer than the stored one.
					DeleteFolder(dir.getAbsolutePath() + "/dg");
					DeleteFolder(dir.getAbsolutePath() + "/dgRes");
					System.load(dir.getAbsolutePath()+"/../lib/libcocos2dcpp.so");
					return;
				}
			}
		}
    }

    /**
     * Opens the asset and hands the stream to CopyFile, which closes it on success; the boolean
     * CopyFile returns is not checked here, and only an IOException from opening the asset is
     * logged.
     */
    public static void copyFileFromAssets(Context context,String assetsFilePath, String targetFileFullPath) {
        Log.d("copyFolderFromAssets","copyFileFromAssets " );
        try {
            InputStream assetsFileInputStream = context.getAssets().open(assetsFilePath);
        	File file= new File(targetFileFullPath);
            CopyFile(assetsFileInputStream,file);
        } catch (IOException e) {
        	Log.d("copyFolderFromAssets","copyFileFromAssets IOException-" + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 拷贝assets中的目录到目标目录，名称含"."的视为文件
     * 
     * @param rootDirFullPath assets中的源目录路径
     * @param targetDirFullPath 目标目录
     */
    public static void copyFolderFromAssets(Context context,String rootDirFullPath, String targetDirFullPath) {
        Log.d("copyFolderFromAssets","copyFolderFromAssets rootDirFullPath-" + rootDirFullPath + " targetDirFullPath-" + targetDirFullPath );
        try {
            // AssetManager.list returns the child names of an asset directory, and an empty array
            // when the path has no children.
            String[] listFiles = context.getAssets().list(rootDirFullPath);  
            for (String name : listFiles) {    
                Log.d("copyFolderFromAssets","name-" + rootDirFullPath + "/" + name);
                if (isFileByName(name)) {    
                	copyFileFromAssets(context, rootDirFullPath + "/"+ name, targetDirFullPath + "/" + name);
                } else { // It is a directory.    
                    String childRootDirFullPath = rootDirFullPath + "/" + name;
                    String childTargetDirFullPath = targetDirFullPath + "/" + name;
                    // The target subdirectory is created before recursing because createNewFile in
                    // CopyFile does not create parent directories.
                    new File(childTargetDirFullPath).mkdirs();
                    copyFolderFromAssets(context, childRootDirFullPath, childTargetDirFullPath);
                }    
            }    
            return;    
        } catch (IOException e) {
        	Log.d("copyFolderFromAssets","copyFolderFromAssets IOException-" + e.getMessage());
        	Log.d("copyFolderFromAssets","copyFolderFromAssets IOException-" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    
	/**
	 * Buffers the whole stream in memory and then writes it, replacing any existing content of the
	 * file; an IOException or OutOfMemoryError makes it return false, and on those paths the input
	 * stream may be left open.
	 */
	public static boolean CopyFile(InputStream is, File file) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > -1) {
				bout.write(buffer, 0, len);
			}
			byte rBytes[] = bout.toByteArray();
			bout.close();
			is.close();

			if (!file.exists())
				file.createNewFile();

			DataOutputStream dos = new DataOutputStream(new FileOutputStream(
					file));
			dos.write(rBytes);
			dos.flush();
			dos.close();

			return true;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same copy as CopyFile, but the source is assetSource taken as a path under the external
	 * storage root instead of a given stream.
	 */
	public static boolean SDToFile(Context context, String assetSource, File file) {
		InputStream is;
		try {
			is = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+assetSource);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > -1) {
				bout.write(buffer, 0, len);
			}
			byte rBytes[] = bout.toByteArray();
			bout.close();
			is.close();

			if (!file.exists())
				file.createNewFile();

			DataOutputStream dos = new DataOutputStream(new FileOutputStream(
					file));
			dos.write(rBytes);
			dos.flush();
			dos.close();

			return true;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Copies the file named so from the external storage root into the files directory under the
	 * same name, then loads it; a copy failure shows a toast and returns false, and a load that
	 * throws also returns false.
	 */
	public boolean load(String so) {
		File dir = this.getFilesDir();
		File f = new File(dir, so);
		boolean loaded = false;
		if (!SDToFile(this, so, f)) {
			Toast toast = Toast.makeText(this, "文件丢失" + so,
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			try {
				System.load(f.getAbsolutePath());
				loaded = true;
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
				loaded = false;
			}
		}
		return loaded;
	}
    
	public void onStop()
	{
	    super.onStop();
	    // Pairs with MobclickAgent.onResume in onResume for Umeng session tracking.
	    MobclickAgent.onPause(this);
	}
	public void onDestroy()
	{
		if (receiver != null) {
	         unregisterReceiver(receiver);
	    }
		super.onDestroy();
	}
	
    public void OnDrawFrame(){
    	SysFunc.MainThreadRun();
	}
    
    /**
     * Always returns false, so the back key is only logged here; back handling is done in
     * dispatchKeyEvent.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		Log.e("退出", "退出");
    	}
		return false;
	}
	protected void onPause()
	{
		// SysFunc is paused before the superclass, and in onResume it is resumed after it.
		this.sysfunc.onPause();
	    super.onPause();
	}
    protected void onResume()
	{
	    super.onResume();
		this.sysfunc.onResume();
		MobclickAgent.onResume(this);
		
		IntentFilter intentFilter = new IntentFilter(  
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);  
        if (!receiverRegistered) {
            registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
	}
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	super.onActivityResult(requestCode, resultCode, data);
	    this.sysfunc.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Only the first ACTION_DOWN of a back press is offered to SysFunc; if SysFunc consumes it the
     * event stops here, otherwise normal dispatch continues.
     */
    public boolean dispatchKeyEvent(KeyEvent event)  
	{  
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)  
        {  
        	if(sysfunc.onKeyDown(event.getKeyCode(), event)){
        		return true;
        	}
        }  
        return super.dispatchKeyEvent(event);  
    }  
    
    /**
     * f is the download URL and path is the destination relative to the external storage root.
     */
    public void downloadfile(String f,String path){   
    	Log.e("aaaaaa", "downloadfile"+f+path);
    	DownloadManager.Request down=new DownloadManager.Request(Uri.parse(f));  
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); // 设置允许使用的网络类型，这里是移动网络和wifi都可以 
        down.setShowRunningNotification(true);
        down.setVisibleInDownloadsUi(true);
        down.setTitle("打滚游戏");
        // Without mounted external storage no destination is set, and DownloadManager uses its
        // default location.
        if (existSDcard()) {
        	down.setDestinationInExternalPublicDir("/",path);
            Log.e("setDestinationInExternalPublicDir", Environment.getExternalStorageDirectory().getPath()+"/"+path);
            // Any existing file at the destination is deleted before the request is queued.
            File file = new File(Environment.getExternalStorageDirectory().getPath()+"/"+path);
            if (file.exists()) {
            	file.delete();
            } 
		}
        mDownloadID = manager.enqueue(down);  
        
    }  

    public static boolean existSDcard() {
    	if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {  
    		return true;  
    	} 
    	else return false;  
    	}  

    /**
     * Reacts only to the completion of mDownloadID; when its status row reports success, the local
     * URI is opened with the package-archive MIME type so the system installer handles it.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {  
        public void onReceive(Context context, Intent intent) {  
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {  
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
 
                if (downId == mDownloadID) {
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();  
                    DownloadManager.Query query = new DownloadManager.Query();  
                    query.setFilterById(downId);  
                    Cursor c = manager.query(query);  
                    // An empty cursor means no row for this ID, and nothing is launched.
                    if (c.moveToFirst()) {  
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);  
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {  
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));  
                            Log.e("to install",Uri.parse(uriString).getPath()) ;
                            Intent installIntent = new Intent();  
                            installIntent.setAction(Intent.ACTION_VIEW);  
                            installIntent.setDataAndType(Uri.parse(uriString),"application/vnd.android.package-archive");  
                            // FLAG_ACTIVITY_NEW_TASK is set on the install intent before it is
                            // started from the receiver.
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                            startActivity(installIntent);  
                        }  
                    }  
                    c.close();
                }  
            }  
        }  
    }   
    
    /**
     * Fetches version data off the UI thread and publishes it into SysFunc statics; the result is
     * ERROR when GetCurNet()[0] is 0 or when the major or minor field comes back empty.
     */
    class CheckVersionTask extends AsyncTask<String, Void, Integer> {  
    	private Activity main = null;
    	private String versionMajor="";
    	private String versionMinor="";
        public CheckVersionTask(Activity activity) {  
            main = activity; 
        }  
        @Override  
        protected Integer doInBackground(String... params) { 
        	int linkID = HTTP_REQUEST_ERROR;
        	versionMajor="";
        	versionMinor="";
        	int net = SysFunc.GetCurNet()[0];
        	if(net != 0){     	
            	// Row 0 holds single values by index, while rows 1 and 2 are parallel lists; the
            	// second loop indexes site[2] by site[1].length, so row 2 must be at least as long
            	// as row 1.
            	String[][] site = UrlUtil.getVersion();
	        	versionMajor=site[0][0];
	        	versionMinor=site[0][1];
	        	SysFunc.mStrRoomConfig = site[0][2];
	        	SysFunc.mStrDownLoadUrl = site[0][3];
	        	SysFunc.mStrSoUrl = site[0][6];
	        	SysFunc.mStrLoginIP = site[0][5];
	        	// Stored as "major|minor", the same "|"-separated form initLoadSo reads from
	        	// version.txt.
	        	SysFunc.mStrLobbyVersion = site[0][0]+"|"+site[0][1];
	        	SysFunc.mStrFunction = site[0][4];
	        	SysFunc.mStrLobbyRecordInfo = site[0][7];
	        	// Entries are appended without clearing, so running the task again adds to the
	        	// existing lists.
	        	for(int i=0;i<site[1].length;i++){
	        		SysFunc.mVecUpdateData.add(site[1][i]);
	        	}
	        	
	        	for(int i=0;i<site[1].length;i++){
	        		SysFunc.mVecSubUpdateInfo.add(site[2][i]);
	        	}
	        	if(versionMajor.equalsIgnoreCase("")||versionMinor.equalsIgnoreCase(""))
	        		linkID = HTTP_REQUEST_ERROR;
	        	else
	        		linkID = HTTP_REQUEST_SUCCESS;
        	}
            return linkID;  
        } 
        
        @Override  
        protected void onPostExecute(Integer result) {  
            super.onPostExecute(result);  
            // Reported to SysFunc with code 996 before the result is examined, whatever the
            // outcome.
            SysFunc.ButtonClickReturn(996, 0); 
            switch (result) {
            case HTTP_REQUEST_ERROR:
                Toast.makeText(SimpleGame.this, "获取版本失败", Toast.LENGTH_SHORT).show();
            	break;
            case HTTP_REQUEST_SUCCESS:
            	if(versionMajor.equalsIgnoreCase("1")){
            		versionMinor.equalsIgnoreCase("0");
            	}
            	break;
			}
        }  
  
    }  

	/**
	 * arg1 selects the event and arg2 its result. Event 2 reports code 994 and event 3 reports
	 * code 993, with 1 when the result is -1 and 2 otherwise. On failure obj is cast to Throwable,
	 * so it must hold one. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		 int event = msg.arg1;  
		 int result = msg.arg2;  
		 Object data = msg.obj;  
		    // result 为 -1 表示完成
		    if (event == 2) {  
		        if (result == -1) {  
		            Log.e("SMSSDK", "994 result == SMSSDK.RESULT_COMPLETE data=" + data);   
		            SysFunc.ButtonClickReturn(994, 1);
		        } else {  
		        	SysFunc.ButtonClickReturn(994, 2);
		            ((Throwable) data).printStackTrace();  
		        }  
		    } else if (event == 3) {  
		        if (result == -1) {  
		            Log.e("SMSSDK", "993 result == SMSSDK.RESULT_COMPLETE data=" + data); 
		            SysFunc.ButtonClickReturn(993, 1);
		        } else {   
		        	SysFunc.ButtonClickReturn(993, 2);
		            ((Throwable) data).printStackTrace();  
		        }  
		    }
	        return false;
	}
	
	@Override
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
         // wbApi is checked for null so a new intent that arrives before SysFunc sets it is simply
         // ignored.
         if(SysFunc.wbApi!=null){
        	 SysFunc.wbApi.handleWeiboResponse(intent, this);
         }
    }
	
	@Override
	 public void onResponse(BaseResponse baseResp) {
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
        case 0:
            Toast.makeText(this, "微博分享成功", Toast.LENGTH_LONG).show();
            
            break;
        case 1:
            Toast.makeText(this, "微博分享取消", Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(this, "微博分享失败，错误码: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
            break;
        }
    }
	
	/**
	 * Sets the Umeng alias on a background thread; any exception is printed and turned into false,
	 * and only success is logged.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String aliasType;
		public AddAliasTask(String aliasString,String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isSuccess = false;
			try {
				isSuccess = mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result))
				Log.i("Umeng", "alias was set successfully.");
		}
	}
}
