/*
 * Writes log records to files under one directory on a single background thread. log() starts the
 * worker on first use and queues an entry. The worker takes entries in order and calls
 * writeRecord. writeRecord gets a file name from the name generator, reopens the file when the
 * name changes, asks the roll policy whether to roll, and appends the formatted line. Within this
 * class, the current file is used after construction only by writeRecord. Builder fills any unset
 * namer, roll policy or formatter before construction.
 */
package com.alvanex.lib.printer.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.alvanex.lib.format.LogFormatter;
import com.alvanex.lib.internal.LogDefaults;
import com.alvanex.lib.printer.Logger;
import com.alvanex.lib.printer.file.roll.FileRollPolicy;
import com.alvanex.lib.printer.file.naming.FileNameGenerator;

public class FileLogWriter implements Logger {

    /**
     * Holds one call's arguments so the worker can pass them to writeRecord later.
     */
    private class LogEntry {
        int level;
        String tag;
        String message;

        LogEntry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Links callers of log() to the single thread that writes; running records whether that thread
     * has been started.
     */
    private class WriteWorker implements Runnable {

        private volatile boolean running;

        /**
         * The queue is unbounded, so put does not wait for space, and entries are written in the
         * order they were queued.
         */
        private BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();

        /**
         * If the calling thread is interrupted during put, the entry is dropped and only a stack
         * trace is printed.
         */
        void enqueue(LogEntry entry) {
            try {
                queue.put(entry);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        /**
         * Both this method and isRunning lock on the worker, the same object log() locks on, so
         * the check and the start act as one step.
         */
        void start2() {
            synchronized (this) {
                Thread thread = new Thread(this);
                thread.start();
                running = true;
            }
        }

        @Override
        public void run() {
            try {
                // take blocks while the queue is empty; the loop ends when the thread is
                // interrupted while waiting.
                while (true) {
                    final LogEntry entry = queue.take();
                    if (entry == null) {
                        break;
                    }

                    // A runtime exception from one record, such as the empty-name error in
                    // writeRecord, is printed and the loop goes on with the next entry.
                    try {
                        writeRecord(entry.level, entry.tag, entry.message);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();

                // Clearing the flag lets the next log() call start a fresh thread, which then
                // writes any entries still queued.
                synchronized (this) {
                    running = false;
                }
            }
        }
    }

    /**
     * A non-null writer means the file is open; fileName and file are reset to null when opening
     * fails or close runs.
     */
    private class LogFile {

        private String fileName;
        private File file;
        private BufferedWriter writer;

        boolean isOpen() {
            return writer != null;
        }

        String getFileName() {
            return fileName;
        }

        File getFile() {
            return file;
        }

        /**
         * Creates missing parent directories and the file, then opens it in append mode so earlier
         * lines are kept; returns false with the name cleared if creating or opening throws.
         */
        boolean open(String fileName) {
            boolean opened = false;

            this.fileName = fileName;
            file = new File(logDir, fileName);
            if (!file.exists()) {
                try {
                    File parentDir = file.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.fileName = null;
                    this.file = null;
                    return opened;
                }
            }

            try {
                writer = new BufferedWriter(new FileWriter(file, true));
                opened = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.fileName = null;
                this.file = null;
            }

            return opened;
        }

        /**
         * Returns false only if closing throws; the finally block clears the state either way, so
         * the file counts as closed afterwards.
         */
        boolean close() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    writer = null;
                    fileName = null;
                    file = null;
                }
            }

            return true;
        }

        /**
         * Flushing after each line puts every record in the file at once; an IOException is
         * ignored and that record is lost.
         */
        void writeLine(String line) {
            try {
                writer.write(line);
                writer.newLine();
                writer.flush();
            } catch (IOException e) {

            }
        }
    }

    private final String logDir;
    private final FileNameGenerator fileNamer;
    private final FileRollPolicy rollPolicy;
    private LogFormatter formatter;

    private LogFile currentFile;
    /**
     * Volatile because log() reads it on any calling thread; it is also the lock that guards
     * starting the worker.
     */
    private volatile WriteWorker writer;

    FileLogWriter(Builder builder) {
        logDir = builder.dir;
        fileNamer = builder.fileNamer;
        rollPolicy = builder.rollPolicy;
        formatter = builder.formatter;

        currentFile = new LogFile();
        writer = new WriteWorker();

        ensureLogDir();
    }

    private void ensureLogDir() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void log(int level, String tag, String message) {
        // Without this lock two callers could both see a stopped worker and each start a thread.
        synchronized (writer) {
            if (!writer.isRunning()) {
                writer.start2();
            }
        }

        writer.enqueue(new LogEntry(level, tag, message));
    }

    /**
     * With a non-rotating namer a name is generated only while no file is open. A rotating namer
     * is asked on every record, and a new name switches files. Example: names a.log then b.log
     * make the second call close a.log and open b.log.
     */
    void writeRecord(int level, String tag, String message) {
        String fileToLog;

        // 如果文件已经存在，且不要求日志文件可滚动，则直接使用当前文件
        // 如果日志文件可滚动，那么无论文件是否已经存在，都会生成文件名尝试
        fileToLog = currentFile.getFileName();
        if (fileToLog == null || fileNamer.isRotating()) {
            String newFileName = fileNamer.generateName(level, System.currentTimeMillis());
            // The exception is caught and printed by the worker, so the record is dropped.
            if (newFileName == null || newFileName.trim().length() == 0) {
                throw new IllegalArgumentException("File name should not be empty.");
            }

            // Also true when no file is open yet, because fileToLog is then null.
            boolean rotated = !newFileName.equals(fileToLog);
            if (rotated) {
                if (currentFile.isOpen()) {
                    currentFile.close();
                }

                if (currentFile.open(newFileName)) {
                    fileToLog = newFileName;
                } else {
                    return;    // 如果打开文件失败，则不写日志
                }
            }
        }

        File file = currentFile.getFile();
        // The check comes before each write, so a record can push the file past the limit, and the
        // next record triggers the roll.
        if (rollPolicy.shouldRoll(file)) {
            currentFile.close();

            // Only one backup is kept: an old .bak is deleted, the full file is renamed to it, and
            // a new file with the same name is opened.
            File bakFile = new File(logDir, fileToLog + ".bak");
            if (bakFile.exists()) {
                bakFile.delete();
            }
            file.renameTo(bakFile);

            if (!currentFile.open(fileToLog)) {
                return;
            }
        }

        String record = formatter.format(level, tag, message).toString();
        currentFile.writeLine(record);
    }

    /**
     * Fields are package-private so the constructor reads them directly; build fills unset parts
     * from LogDefaults.
     */
    public static class Builder {
        String dir;
        FileNameGenerator fileNamer;
        FileRollPolicy rollPolicy;
        LogFormatter formatter;

        public Builder(String dir) {
            this.dir = dir;
        }

        public Builder setFileNamer(FileNameGenerator fileNamer) {
            this.fileNamer = fileNamer;
            return this;
        }

        public Builder setRollPolicy(FileRollPolicy rollPolicy) {
            this.rollPolicy = rollPolicy;
            return this;
        }

        public Builder setFormatter(LogFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public FileLogWriter build() {
            applyDefaults();
            return new FileLogWriter(this);
        }

        private void applyDefaults() {
            if (fileNamer == null) {
                fileNamer = LogDefaults.defaultFileNameGenerator();
            }

            if (rollPolicy == null) {
                rollPolicy = LogDefaults.defaultRollPolicy();
            }

            if (formatter == null) {
                formatter = LogDefaults.defaultFormatter();
            }
        }
    }
}
