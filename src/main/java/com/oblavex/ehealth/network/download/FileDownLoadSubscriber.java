/*
 * Saves an HTTP response body to a given file. The Rx subscriber receives a ResponseBody and hands
 * it to an AsyncTask, which streams the bytes to disk in the background and reports progress,
 * success or failure through overridable callbacks that AsyncTask runs on the main thread.
 * ioMainDownload supplies a transformer that subscribes on the io scheduler and delivers on the
 * Android main thread. The constructor's file is the destination that the write task receives.
 */
package com.oblavex.ehealth.network.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class FileDownLoadSubscriber extends Subscriber<ResponseBody> {

    private File file;


    /**
     * The intermediate io and computation hops and the identity map leave the body unchanged, so
     * only the last observeOn decides that onNext runs on the main thread.
     */
    public static Observable.Transformer<ResponseBody, ResponseBody> ioMainDownload() {
        return new Observable.Transformer<ResponseBody, ResponseBody>() {
            @Override
            public Observable<ResponseBody> call(Observable<ResponseBody> responseBodyObservable) {
                return responseBodyObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .map(new Func1<ResponseBody, ResponseBody>() {
                            @Override
                            public ResponseBody call(ResponseBody responseBody) {
                                return responseBody;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        ;
            }
        };
    }


    /**
     * file is the destination path; the write task creates its parent directories if they are
     * absent.
     */
    public FileDownLoadSubscriber(File file) {
        this.file = file;
    }

    @Override
    public void onNext(final ResponseBody responseBody) {
        WriteFile writeFileAsyncTask = new WriteFile(file, responseBody, this);
        writeFileAsyncTask.execute();
    }

    @Override
    public void onError(Throwable throwable) {
        onFail("下载失败");
    }


    /**
     * Default no-op callbacks that subclasses override as needed; onSuccess and onFail come from
     * onPostExecute or onError, and onProgress comes from the task's progress updates.
     */
    public void onSuccess(File file) {

    }

    public void onFail(String errorStr) {

    }

    public void onProgress(long completeSize, long allsize) {

    }

    /**
     * Copies the body to the file in doInBackground, then relays progress and the final outcome to
     * the owning subscriber.
     */
    private class WriteFile extends AsyncTask<String, Long, Boolean> {

        private File file;
        private ResponseBody body;
        private FileDownLoadSubscriber subscriber;

        public WriteFile(File file, ResponseBody body, FileDownLoadSubscriber fileDownLoadSubscriber) {
            this.file = file;
            this.body = body;
            this.subscriber = fileDownLoadSubscriber;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            InputStream is = null;
            // Copies in 2048-byte chunks and publishes progress after each chunk.
            byte[] buf = new byte[2048];
            int len = 0;
            boolean isok = false;
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                // OkHttp reports -1 when the length is unknown, so total can be -1 in progress
                // reports while sum keeps growing.
                long total = body.contentLength();

                long sum = 0;
                File dir = file.getParentFile();
                // If the parent directory cannot be created, the method returns false before
                // opening any stream, and onPostExecute then calls onFail.
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return isok;
                    }
                }
                fos = new FileOutputStream(file);
                // Each chunk adds to sum and is reported at once; for example, a 5000-byte body
                // gives progress 2048, 4096 and then 5000 against a total of 5000.
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    publishProgress(sum, total);
                }
                fos.flush();
                // isok becomes true only after all bytes are written and flushed; any exception
                // leaves it false and is caught without logging, so the caller sees only the
                // failure callback.
                isok = true;
            } catch (Exception e) {
            } finally {
                // Both streams are closed whether or not the copy finished, the body stream first.
                try {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isok;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // values[0] is the bytes written so far and values[1] is the content length taken from
            // the body.
            subscriber.onProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // On success a final progress report uses the file's size on disk for both values,
                // so a listener sees a full bar even when the total was -1.
                subscriber.onProgress(file.length(), file.length());
                subscriber.onSuccess(file);
            } else {
                subscriber.onFail("下载失败");
            }
        }
    }

}
