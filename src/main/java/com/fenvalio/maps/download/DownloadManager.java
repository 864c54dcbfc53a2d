/*
 * Queues map download tasks, runs at most maxConcurrentTasks of them at once as DownloadThread
 * instances, and keeps each task's status in step with its thread. A tick thread posts a message
 * every second to a Handler, and handleMessage reads each running thread's status code. Depending
 * on that code it records progress, pauses, cancels or finishes the task, tells the listener, and
 * then calls startNextTask to promote one waiting task. Both taskList and loadingFiles are shared
 * by every path, and a task's url is the key that links a task to its thread.
 */
package com.fenvalio.maps.download;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.maps.util.StorageUtils;

import app.geo.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 任务控制处理类，执行下载任务的启动、取消及状态更新
 *
 */
public class DownloadManager implements Handler.Callback{

    // 任务状态反馈接口
    public interface DownloadListener {
        public void onStart(String cityName, int type, int resultCode);  // 启动

        public void onPause(String cityName, int type, int resultCode);  // 暂停

        /**
         * The resultCode values handleMessage sends here are 0 for new progress and -3, -4, -10 or
         * -6 for thread status codes -2, -1, -4 and -3.
         */
        public void onStatusChanged(String cityName, int type, int resultCode); // 状态更新

        public void onFinish(String cityName, int type, int resultCode);  // 完成
    }

    /**
     * This is a static field, so the limit is shared by every DownloadManager instance, and both
     * startTask and startNextTask compare against it.
     */
    public static int maxConcurrentTasks = 3; // 最大并行任务数
    /**
     * This is 65,536 bytes, added to a task's remaining bytes when startTask checks free storage.
     */
    public static int reserveBytes = 64 * 1024; // 预留空间

    /**
     * These are the threads that are running now. startTask adds entries, and the tick handler,
     * pauseTask, cancelTask and the finish path remove them.
     */
    private List<DownloadThread> loadingFiles = null;  // 下载中的任务
    /**
     * Holds every known task in the order it was added. startNextTask picks from this list, and
     * countLoadingTasks counts from it, not from loadingFiles.
     */
    private ArrayList<DownloadTask> taskList = null; // 任务链表

    private Thread workerThread = null; // 任务控制线程
    private Handler handler;
    private DownloadListener listener = null;

    // 下载路径
    private String tempDir;
    private String infoDir;

    /**
     * This flag becomes true only in startTask, and startNextTask does nothing while it is false.
     */
    private boolean running = false; // 控制开关

    /**
     * 任务逻辑控制线程
     */
    public class TickThread extends Thread {

        @Override
        public void run() {

            while (true) {

                // 该线程每秒执行一次
                try {
                    // An interrupt is only printed and the loop goes on, so the ticks keep coming.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Using arg1 = 1 selects the status-check case in handleMessage.
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * 任务状态检测
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (workerThread == null || taskList == null || loadingFiles == null)
            return true;

        switch (msg.arg1) {

            // 1秒执行一次任务状态检测
            case 1:

                // The loop walks from the end, so removing index i in case 1 does not move the
                // entries not yet visited.
                int len = loadingFiles.size();

                for (int i = len - 1; i >= 0; i--) {

                    DownloadThread loadingFile = loadingFiles.get(i);

                    // 查找下载中的任务
                    DownloadTask loadingTask = this.findTaskByUrl(loadingFile.url);
                    // A thread whose url matches no task in taskList is skipped and stays in
                    // loadingFiles.
                    if (loadingTask == null)
                        continue;

                    // 按下载线程的状态处理任务
                    switch (loadingFile.getStatus()) {

                        // 暂停任务
                        case 0:

                            // pauseTask stops the thread, removes it, saves the info file and
                            // fires onPause.
                            pauseTask(loadingTask);

                            break;

                        case 1:

                            // 成功结束任务
                            loadingTask.progress = loadingFile.getDownloadedSize();
                            // Progress is copied before the thread is stopped and removed, so the
                            // task keeps the final byte count when finishTask renames the file.
                            loadingFile.stop();
                            loadingFiles.remove(i);

                            this.finishTask(loadingTask);

                            break;

                        case 2:

                            // 数据更新通知
                            if (loadingTask.progress == loadingFile.getDownloadedSize())
                                break;

                            loadingTask.progress = loadingFile.getDownloadedSize();

                            if (listener != null)
                                listener.onStatusChanged(loadingTask.cityName, loadingTask.type, 0);

                            break;

                        case -2:

                            // 通知后暂停任务
                            if (listener != null)
                                listener.onStatusChanged(loadingTask.cityName, loadingTask.type, -3);

                            pauseTask(loadingTask);

                            break;

                        case -1:

                            // 通知后暂停任务
                            if (listener != null)
                                listener.onStatusChanged(loadingTask.cityName, loadingTask.type, -4);

                            pauseTask(loadingTask);

                            break;

                        case -4:

                            if (listener != null)
                                listener.onStatusChanged(loadingTask.cityName, loadingTask.type, -10);

                            // 容量不足，不能继续执行下载
                            this.pauseAll();

                            break;

                        case -3:

                            // 取消任务
                            if (listener != null)
                                listener.onStatusChanged(loadingTask.cityName, loadingTask.type, -6);

                            // cancelTask follows the same steps as pauseTask: the task is set to
                            // PAUSE, its info file is saved, and it stays in taskList.
                            this.cancelTask(loadingTask);

                            break;

                        default:
                            break;
                    }
                }

                // This runs on every tick, after all status changes, so it can use slots that
                // pauses or finishes have just freed.
                this.startNextTask(); // 启动下一任务
        }
        return true;
    }

    /**
     * 启动下一任务
     */
    private boolean startNextTask() {

        if (!running)
            return false;

        // wifi以外的网络环境，不进行任何操作
        if (!NetworkUtil.isWifiConnected())
            return false;

        // 达到最大并行任务数，不再启动任务
        if (this.countLoadingTasks() >= DownloadManager.maxConcurrentTasks)
            return false;

        // Each call starts at most one task. For example, with a limit of 3, one task loading and
        // two waiting, one starts now and the other starts on the next tick.
        for (DownloadTask task : taskList) {

            // 从待下载文件列表中，得到第一个等待的任务
            if (task.getStatus() == DownloadTask.DownloadStatus.STATUS_WAIT) {

                this.startTask(task);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据url，查找下载任务
     */
    private DownloadThread findFileByUrl(String url) {

        if (url == null)
            return null;

        // Returns the first thread whose url matches, or null if none does.
        for (DownloadThread file : loadingFiles) {

            if (file.url != null && file.url.equals(url))
                return file;
        }
        return null;
    }

    /**
     * 根据url，查找DownloadTask
     */
    private DownloadTask findTaskByUrl(String url) {

        if (url == null)
            return null;

        for (DownloadTask task : taskList) {

            if (task.url.equals(url))
                return task;
        }
        return null;
    }

    /**
     * 统计下载中的任务数量
     */
    public int countLoadingTasks() {

        if (taskList == null)
            return 0;

        int count = 0;

        for (DownloadTask task : taskList) {

            // Only STATUS_LOADING counts. WAIT and PAUSE tasks do not use up a slot.
            if (task.getStatus() == DownloadTask.DownloadStatus.STATUS_LOADING)
                count++;
        }
        return count;
    }

    /**
     * 构造函数
     */
    public DownloadManager() {

        loadingFiles = new ArrayList<DownloadThread>();
        taskList = new ArrayList<DownloadTask>();

        workerThread = new Thread(new TickThread());
        workerThread.start();

        // A Handler built with a callback binds to the Looper of the calling thread, so that
        // thread needs a Looper, and handleMessage runs there, not on the tick thread.
        handler = new Handler(this);
    }

    /**
     * 设置临时文件路径
     */
    public void setTempDir(String dir) {

        this.tempDir = dir;
    }

    /**
     * 设置文件路径
     */
    public void setInfoDir(String dir) {

        this.infoDir = dir;
    }

    /**
     * 设置监听器
     */
    public void setListener(DownloadListener listener){

        this.listener = listener;
    }

    /**
     * 启动任务
     */
    public int startTask(DownloadTask task) {

        // This stays -1 for a null task, and also when DownloadThread.start returns false.
        int resultCode = -1;  // 任务启动结果

        if (task == null)
            return resultCode;

        // 任务控制线程为空时，创建并启动线程
        if (workerThread == null){

            workerThread = new Thread(new TickThread());
            workerThread.start();
        }

        // The tick handler looks tasks up in taskList, and starts waiting ones only while running.
        if (!taskList.contains(task))
            taskList.add(task);
        running = true;

        // A start that fails on space, network or DownloadThread.start leaves the task in PAUSE, not WAIT.
        DownloadTask.DownloadStatus status = DownloadTask.DownloadStatus.STATUS_PAUSE;

        // 已启动的任务，直接更新状态
        if (task.getStatus() == DownloadTask.DownloadStatus.STATUS_LOADING){

            status = DownloadTask.DownloadStatus.STATUS_LOADING;
            resultCode = 0;
        }
        // 达到最大并行任务数，进入等待
        else if (this.countLoadingTasks() >= DownloadManager.maxConcurrentTasks) {

            status = DownloadTask.DownloadStatus.STATUS_WAIT;
            resultCode = -9;  // 数量超限
        }
        // 容量不足
        else if (StorageUtils.getAvailableSize() <= task.totalSize - task.progress + DownloadManager.reserveBytes) {

            resultCode = -10;
        }
        // 不是WiFi环境
        else if(!NetworkUtil.isWifiConnected()){

            resultCode = -11;
        }
        // 启动实际的下载
        else {

            // Plain concatenation, so tempDir must end with a path separator; infoDir likewise
            // for the info file.
            String path = this.tempDir + task.getTempFileName();

            DownloadThread downloadThread = new DownloadThread(path, task.url);

            // Only a true return adds the thread to loadingFiles and marks the task LOADING.
            // Otherwise the task stays PAUSE and the result is -1.
            if (downloadThread.start(1)){

                status = DownloadTask.DownloadStatus.STATUS_LOADING;

                loadingFiles.add(downloadThread);

                resultCode = 0;
            }
        }
        // 更新任务状态
        task.setStatus(status);

        // onStart fires for every non-null task, failed starts included, and resultCode tells the
        // cases apart.
        if(listener != null)
            listener.onStart(task.cityName, task.type, resultCode);

        return resultCode;
    }

    /**
     * 暂停任务
     */
    public int pauseTask(DownloadTask task) {

        int resultCode = -1;  // 任务暂停结果

        DownloadTask.DownloadStatus status = task.getStatus();

        // A task already in PAUSE returns 0 without looking for a thread.
        if (status == DownloadTask.DownloadStatus.STATUS_PAUSE){

            resultCode = 0;
        }
        else{

            task.setStatus(DownloadTask.DownloadStatus.STATUS_PAUSE);

            DownloadThread file = this.findFileByUrl(task.url);

            // A WAIT task has no thread, so it becomes PAUSE but returns -1.
            if (file != null) {

                file.stop();

                loadingFiles.remove(file);

                // The info file holds the task's progress for a later resume. finishTask deletes
                // it once the download completes.
                task.saveInfo(this.infoDir + task.getInfoFileName());

                resultCode = 0;
            }
        }
        if(listener != null)
            listener.onPause(task.cityName, task.type, resultCode);

        return resultCode;
    }

    /**
     * 取消任务
     */
    public int cancelTask(DownloadTask task) {

        int resultCode = -1;  // 任务取消结果

        DownloadTask.DownloadStatus status = task.getStatus();

        if (status == DownloadTask.DownloadStatus.STATUS_PAUSE){

            resultCode = 0;
        }
        else{

            task.setStatus(DownloadTask.DownloadStatus.STATUS_PAUSE);

            DownloadThread file = this.findFileByUrl(task.url);

            if (file != null) {

                file.stop();

                loadingFiles.remove(file);

                task.saveInfo(this.infoDir + task.getInfoFileName());

                resultCode = 0;
            }
        }

        // Whatever path ran above, the task ends in PAUSE and stays in taskList, and the listener
        // gets onPause, not a separate cancel event.
        task.setStatus(DownloadTask.DownloadStatus.STATUS_PAUSE);

        if(listener != null)
            listener.onPause(task.cityName, task.type, resultCode);

        return resultCode;
    }

    /**
     * 暂停所有任务
     */
    public int pauseAll() {

        int counter = 0; // 暂停数量统计

        if (this.taskList == null || taskList.size() == 0)
            return 0;

        // 暂停所有任务
        for (DownloadTask task : taskList) {

            // Tasks that were already paused also return 0, so they are counted as well. A WAIT
            // task with no thread is not counted.
            if (pauseTask(task) == 0)
                counter++;
        }
        return counter;
    }

    /**
     * 完成任务，临时文件改为正式文件名
     */
    private boolean finishTask(DownloadTask task) {

        // 删除dinf文件
        String infoName = this.infoDir + task.getInfoFileName();

        File file = new File(infoName);

        // The info file is deleted first, so a finished task leaves no resume data behind.
        file.delete();

        // 改文件名
        String oldName = this.tempDir + task.getTempFileName();
        // The final file stays in tempDir under getFileName, so only its name changes.
        String newName = this.tempDir + task.getFileName();

        File downloadFile = new File(oldName);
        downloadFile.renameTo(new File(newName));

        task.setStatus(DownloadTask.DownloadStatus.STATUS_DONE);

        // Removing the task here means findTaskByUrl no longer matches it, and it no longer counts
        // toward any limit.
        taskList.remove(task);

        if(listener != null)
            listener.onFinish(task.cityName, task.type, 0);

        return true;
    }
}
