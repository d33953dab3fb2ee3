package calronia.util.cli;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import calronia.util.ParamRuntimeException;
import calronia.util.StringUtils;

/**
 * Runs an external program with Runtime.exec and copies its stdout and stderr into optional
 * OutputStreams on two reader threads. The program counts as running while either reader thread is
 * alive, not by asking the process.
 */
public class ProgramExecutor {
    private static final Log log = LogFactory.getLog(ProgramExecutor.class);

    private static final int DEFAULT_SLEEP_TIME = 10;

    private String[] cmdLine;

    private Process process;

    private OutputStream outputStream = null;

    private OutputStream errorStream = null;

    private BufferedReaderThread outReaderThread;

    /**
     * Starts true so wasSuccesfull() is false before any run. execute() clears it and sets it
     * again only when starting fails.
     */
    private boolean commandNotFound = true;

    private boolean outReaderFinished = false;

    private BufferedReaderThread errReaderThread;

    private boolean errReaderFinished = false;

    private boolean aborted = false;

    public ProgramExecutor() {
    }

    public ProgramExecutor(String[] cmdLine) {
        this();
        setCmdLine(cmdLine);
    }

    /**
     * The string is a single array element, so Runtime.exec takes it as the program name and does
     * not split it into words.
     */
    public ProgramExecutor(String command) {
        setCmdLine(new String[] { command });
    }

    /**
     * convenience method that adds an option name followed by its value.
     */
    public void addArg(String name, String value) {
        addArg(name);
        addArg(value);
    }

    /**
     * Builds a new array each time, so an array returned earlier by getCmdLine() does not change.
     * With no command line yet, the first option added becomes the program name.
     */
    public void addArg(String option) {
        if (cmdLine == null) {
            cmdLine = new String[0];
        }

        List<String> list = new ArrayList<String>(cmdLine.length);

        for (String s : cmdLine) {
            list.add(s);
        }
        list.add(option);
        cmdLine = new String[list.size()];
        list.toArray(cmdLine);
    }

    /**
     * executes the program and waits for it to finish before returning.
     * 
     * @param maxWaitSeconds
     *            the maximum number of seconds to wait for the program to finish.
     *            If the program have not exited before that We send an 'abort'. If
     *            -1 is specified, the program will have an unlimited time to
     *            execute.
     * @throws ExecutionTimeoutException
     *             If we aborted the execution because it took too long time.
     * @throws ExecutionCancelledException
     *             if the process was aborted (interupted)
     * @throws ExecutionFailedException
     *             if the program returned a non-zero exit code
     */
    public void executeAndWait(int maxWaitSeconds, boolean storeStdOut, boolean storeStdErr)
            throws ExecutionCancelledException, ExecutionFailedException, ExecutionTimeoutException {
        // The clock starts before setup and launch, so that time counts against the timeout.
        long startTime = System.currentTimeMillis();

        // Storage must be chosen before execute(), because the reader threads take their output
        // streams when they are created.
        if (storeStdOut) {
            storeOutputStream();
        }

        if (storeStdErr) {
            storeErrorStream();
        }

        execute();

        boolean timeoutReached = false;

        // wait for the program to finish.
        while (isRunning()) {
            // Example: maxWaitSeconds 30 aborts once more than 30000 ms have passed. Keep the
            // value at or below 2147483 so the int product does not overflow.
            if (maxWaitSeconds != -1 && (System.currentTimeMillis() - startTime) > maxWaitSeconds * 1000) {
                log.info("aborting execution after waiting " + maxWaitSeconds + " seconds");
                timeoutReached = true;
                // abortProcess() waits until both readers have stopped, so the loop ends at the
                // next check.
                abortProcess();
            }

            // sleep a while until the process has exited
            try {
                // Polls every 10 ms. An interrupt aborts the program.
                Thread.sleep(DEFAULT_SLEEP_TIME);
            } catch (InterruptedException e) {
                abortProcess();
            }
        }

        // An abort is reported before the exit code is checked, so a killed program never shows up
        // as ExecutionFailedException.
        if (aborted) {
            // aborted without a timeout means abortProcess() was called from elsewhere.
            if (timeoutReached) {
                String msg = "execution of {0} was aborted by after the specified timeout of {1} seconds";
                throw new ExecutionTimeoutException(msg, cmdLine[0], maxWaitSeconds);
            } else {
                String msg = "execution of {0} was cleanly aborted.";
                throw new ExecutionCancelledException(msg, cmdLine[0]);
            }
        }

        log.debug("execution of progam finished");

        // A non-zero exit code ends up here.
        if (!wasSuccesfull()) {
            String msg = "failed to execute {0}";
            throw new ExecutionFailedException(msg, cmdLine[0]);
        }
    }

    /**
     * executes the program and waits for it to finish before returning.
     * 
     * @param maxWaitSeconds
     *            the maximum number of seconds to wait for the program to finish.
     *            If the program have not exited before that We send an 'abort'. If
     *            -1 is specified, the program will have an unlimited time to
     *            execute.
     * @throws ExecutionTimeoutException
     *             If we aborted the execution because it took too long time.
     * @throws ExecutionCancelledException
     *             if the process was aborted (interupted) for any other reasons
     * @throws ExecutionFailedException
     *             if the program returned a non-zero exit code
     */
    public void executeAndWait(int maxWaitSeconds) throws ExecutionCancelledException, ExecutionFailedException,
            ExecutionTimeoutException {
        executeAndWait(maxWaitSeconds, false, false);
    }

    /**
     * executes the program and waits until indefinitely until it returns.
     * 
     * @throws ExecutionCancelledException
     *             if the process was aborted. (this should really not happen since
     *             we always wait until the program returns)
     * @throws ExecutionFailedException
     *             if the program returned a non-zero exit code
     */
    public void executeAndWait() throws ExecutionCancelledException, ExecutionFailedException {
        try {
            // -1 means the program does as much work as they want..
            // since the timeout is -1, we'll never get the a ExecutionTimeoutException
            executeAndWait(-1, false, false);
        } catch (ExecutionTimeoutException e) {
            // this is weird, this should never happen since we pass -1 as timeoutseconds
            String msg = "executeAndWait(-1, false, false) timed out. This is "
                    + "weird and should never have happened";
            throw new ParamRuntimeException(msg, e);
        }
    }

    /**
     * executes the program and waits until indefinitely until it returns.
     * 
     * @throws ExecutionCancelledException
     *             if the process was aborted. (this should really not happen since
     *             we always wait until the program returns)
     * @throws ExecutionFailedException
     *             if the program returned a non-zero exit code
     */
    public void executeAndWait(boolean storeStdOut, boolean storeStdErr) throws ExecutionCancelledException,
            ExecutionFailedException {
        try {
            // -1 means the program does as much work as they want..
            // since the timeout is -1, we'll never get the a ExecutionTimeoutException
            executeAndWait(-1, storeStdOut, storeStdErr);
        } catch (ExecutionTimeoutException e) {
            // this is weird, this should never happen since we pass -1 as timeoutseconds
            String msg = "executeAndWait(-1, storeStdOut, storeStdErr)"
                    + "timed out. This is weird and should never have happened";
            throw new ParamRuntimeException(msg, e);
        }
    }

    /**
     * interrupts/aborts a process that is running. If the process is not
     * running, a warning is logged and nothing else happens.
     */
    public void abortProcess() throws ParamRuntimeException {
        // Not running means neither reader thread is alive, which also covers a process that was
        // never started.
        if (!isRunning()) {

            String msg = this + "can't be aborted because it is not running";
            log.warn(msg, new RuntimeException()); // print a stacktrace
            return;
        }

        aborted = true;

        // stop the reader threads that are scanning the stdout and stderr of the
        // processes
        outReaderThread.abort();
        errReaderThread.abort();

        process.destroy();

        // wait for all threads to finish.
        try {
            // isRunning() turns false only after both readers have returned, and each one first
            // waits for the process to exit.
            while (isRunning()) {
                Thread.sleep(DEFAULT_SLEEP_TIME);
            }
        } catch (InterruptedException e) {
            log.error("Unexpectedly interruped while waiting for " + this + " to be aborted");
        }
    }

    /**
     * returns the exit code of the process. The process must have exited before
     * this method is called.
     */
    public int getExitCode() {
        // Process.exitValue() throws IllegalThreadStateException while the program is still
        // running, and before execute() there is no process.
        return process.exitValue();
    }

    /**
     * indicates wether the program was executed with success.
     */
    boolean wasSuccesfull() {
        if (commandNotFound || aborted) {
            return false;
        }

        // Both flags are set only after each reader's process.waitFor(), so once both are true the
        // exit code is available.
        if (!outReaderFinished || !errReaderFinished) {
            // it cannot have been successful if the reader threads have not finished
            return false;
        }

        return (getExitCode() == 0);
    }

    /**
     * method that notifies us when a read thread has finished.
     * 
     * @param thread
     *            the thread that have finished
     */
    private synchronized void readerThreadHasFinished(BufferedReaderThread thread) {
        // Synchronized so the two readers take turns. The check comes before this thread's own
        // flag is set, so only the second reader to finish finds a flag already true.
        if (outReaderFinished || errReaderFinished) {
            // this is the last process to finish reading.
            // since there is only 2 we know that when both have finished, we
            // know
            // that the process have exited too.
            log.info(this + " has finished, exit code is " + getExitCode());

            // processes is static and shared by all executors, so it is locked on its own rather
            // than through this executor.
            synchronized (processes) {
                // the process have finished executing, remove it
                // from the list of currently running processes.
                processes.remove(process);
            }

        }

        if (thread == outReaderThread) {
            outReaderFinished = true;
        }

        if (thread == errReaderThread) {
            errReaderFinished = true;
        }
    }

    /**
     * executes the program and returns. If you want to wait for the program to
     * finish execution before returning from this method, use
     * <code>executeAndWait</code>.
     * 
     * @throws AlreadyRunningException
     *             if the program is already running.
     * @throws ParamRuntimeException
     *             if the command is not set
     * 
     * @throws ExecutionFailedException
     *             if the program could not be started
     * 
     */
    public synchronized void execute() throws ExecutionFailedException, AlreadyRunningException,
            ParamRuntimeException {
        // Checked while holding this executor's lock, which is also held while the readers are
        // started, so two concurrent calls cannot both launch.
        if (isRunning()) {
            throw new AlreadyRunningException(this);
        }

        if (cmdLine == null) {
            String msg = "You have to set the command line " + "before you can execute it";
            throw new ParamRuntimeException(msg);
        }

        // Clears the state of an earlier run so the same executor can run again.
        aborted = false;
        commandNotFound = false;
        outReaderFinished = false;
        errReaderFinished = false;

        try {
            // New thread objects are needed for each run because a Thread starts only once. They
            // take the output streams set at this moment.
            outReaderThread = new BufferedReaderThread("StdOutReaderThread", outputStream);
            errReaderThread = new BufferedReaderThread("StdErrReaderThread", errorStream);
            log.info("executing " + this);

            // command not found will not be thrown. for that we need to find some kind
            // of regular expression that can be applied the error stream where we can
            // always find some identifier that indicates that the exception occured.
            process = Runtime.getRuntime().exec(cmdLine);

            // The readers start right after exec so that both pipes are drained while the program
            // runs.
            outReaderThread.start(process.getInputStream());
            errReaderThread.start(process.getErrorStream());

            synchronized (processes) {
                processes.add(process);
            }
        } catch (IOException e) {
            // Makes wasSuccesfull() false. The new readers were never started, so isRunning()
            // stays false.
            commandNotFound = true;

            throw new ExecutionFailedException("Could not execute " + getCommand(), e);
        }
    }

    /**
     * indicates wether the program is running or not.
     * 
     * @return true if the program is running otherwise false.
     */
    public boolean isRunning() {
        // Before the first execute(). After that, each reader waits for the process before it
        // returns, so a live reader means unread output or a program that has not exited.
        if (process == null) {
            return false;
        }

        return outReaderThread.isAlive() || errReaderThread.isAlive();
    }

    private class BufferedReaderThread extends Thread {
        private static final int BUFFER_SIZE = 256;

        private InputStream input;

        private OutputStream output;

        private boolean abortRequested = false;

        private BufferedReaderThread(String name, OutputStream outStream) {
            super(name);

            this.output = outStream;
        }

        public void abort() {
            abortRequested = true;
        }

        /**
         * Use this overload; the plain start() would run with no input stream.
         */
        public void start(InputStream inputStream) {
            this.input = inputStream;

            start();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;

            try {
                while (!abortRequested) {
                    // this method will block execution until something have been read
                    // or EOF is reached.
                    bytesRead = input.read(buffer);

                    // nothing read yet, wait a while before trying again
                    if (bytesRead == 0) {
                        Thread.sleep(DEFAULT_SLEEP_TIME);

                        continue;
                    }

                    if (bytesRead == -1) {
                        // the end of the stream have been reached
                        break;
                    }

                    // write the buffer to the output
                    // since bytesRead might be less than buffer.length we write
                    // only bytesRead bytes.
                    if (output != null) {
                        // With no output stream the bytes are read and dropped, which still keeps
                        // the pipe drained.
                        output.write(buffer, 0, bytesRead);
                    }
                }
            } catch (IOException e) {
                // aborted is the executor's flag, set by abortProcess() before destroy().
                if (aborted) {
                    // we have sent a abort, so the IOException we got is because we
                    // closed the stream while waiting for input.
                    // TODO: find out if we have to wait for the process to
                    // close the reading stream or we can consider the stream closed
                    // when we issue destroy() on the process.
                    String msg = "Caught IOException caused by aborting program {0}";
                    log.info(StringUtils.messageFormat(msg, cmdLine[0]));
                } else {
                    // don't know what this case is, so log as severe since
                    // we don't know how to handle it.
                    String msg = "Unexpected Exception reading output from program {0}";
                    log.fatal(StringUtils.messageFormat(msg, cmdLine[0]), e);
                }
            } catch (InterruptedException e) {
                String msg = "Unexpectedly interrupted reading output from program {0}";
                log.fatal(StringUtils.messageFormat(msg, cmdLine[0]), e);
            }

            log.debug(this + " has finished reading, waiting for process to exit");

            try {
                // wait until the process has exited so we can get the exit
                // code of the process
                process.waitFor();
            } catch (InterruptedException e) {
                String msg = "Unexpectedly interrupted waiting for process {0} to exit";
                log.fatal(StringUtils.messageFormat(msg, cmdLine[0]), e);
            }

            try {
                // clean up any streams that might be left open
                input.close();
            } catch (IOException e) {
                log.warn("Failed to close input stream after reading output "
                        + "from external program", e);
            }

            if (output != null) {
                try {
                    // Closing a PipedOutputStream lets the reader of the matching pipe see end of
                    // stream. Closing a ByteArrayOutputStream has no effect, so stored output
                    // stays readable.
                    output.close();
                } catch (IOException e) {
                    log.warn("Failed to close output stream after redirecting output "
                            + "from external program", e);
                }
            }

            // Runs last, after the program has exited and the streams are closed.
            readerThreadHasFinished(this);
        }
    }

    /**
     * a list of the currently running processes
     * 
     */
    private static final List<Process> processes = new LinkedList<Process>();

    public String getCommand() {
        // Null when no command line has been set.
        if (cmdLine == null || cmdLine.length == 0) {
            return null;
        }

        return cmdLine[0];
    }

    public String[] getCmdLine() {
        return cmdLine;
    }

    @Override
    public String toString() {
        if (cmdLine == null) {
            return "Uninitialized ProgramExector";
        }

        StringBuffer buf = new StringBuffer();
        buf.append("ProgramExecutor '");

        for (String s : cmdLine) {
            buf.append(" ");
            buf.append(s);
        }

        buf.append("'");

        return buf.toString();
    }

    public void setCmdLine(String[] options) {

        // Rejected here, so cmdLine[0] exists whenever a command line was set this way.
        if (options == null || options.length == 0) {
            String msg = "You must not set the command line to null or empty array";
            throw new IllegalArgumentException(msg);
        }

        cmdLine = options;
    }

    public InputStream getStdOut() throws IOException {
        return getOutputAsInput();
    }

    public void setOutputStream(OutputStream out) {
        this.outputStream = out;
    }

    public void setErrorStream(OutputStream err) {
        this.errorStream = err;
    }

    /**
     * a PipedInputStream that reports a "Write end dead" IOException while
     * reading a single byte as the end of the stream.
     * 
     */
    class PipedUndeadInputStream extends PipedInputStream {

        @Override
        public synchronized int available() throws IOException {

            return super.available();
        }

        @Override
        public void close() throws IOException {
            super.close();
        }

        @Override
        public synchronized int read() throws IOException {
            try {
                return super.read();
            } catch (IOException e) {
                // PipedInputStream raises this once the writing thread has ended and the buffer is
                // empty. Returning -1 turns it into a normal end of stream.
                if ("Write end dead".equals(e.getMessage())) {
                    return -1;
                }
                throw e;
            }
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            return super.read(b, off, len);

        }

    }

    public InputStream getErrorAsInput() throws IOException {
        // Stored error output is copied as it is now. Later writes are not seen.
        if (errorStream instanceof ByteArrayOutputStream) {
            ByteArrayOutputStream baos = (ByteArrayOutputStream) errorStream;
            return new ByteArrayInputStream(baos.toByteArray());

        }

        // Otherwise the error stream becomes a pipe, which takes effect only for a run started
        // after this call.
        PipedInputStream pis = new PipedUndeadInputStream();
        // TODO: we can get 'OutputStream closed' messages so we might need to use
        // something else instead
        errorStream = new PipedOutputStream(pis);

        return pis;

    }

    public InputStream getOutputAsInput() throws IOException {

        if (outputStream instanceof ByteArrayOutputStream) {

            // While the program runs the stored bytes are still incomplete, so reading them now is
            // refused.
            if (isRunning()) {

                String msg = "if you want to read the output" + " during execution, you have to"
                        + " call this method before you call execute()";

                throw new AlreadyRunningException(msg);
            }

            ByteArrayOutputStream baos = (ByteArrayOutputStream) outputStream;
            return new ByteArrayInputStream(baos.toByteArray());
        }

        // After a finished run without stored output there is nothing left to read. A pipe set up
        // before the run may still be read.
        if (outReaderFinished && errReaderFinished && !(outputStream instanceof PipedOutputStream)) {

            String msg = "if you want to read the output after execution, "
                    + "you have to enable storage when calling executeAndWait ";

            throw new ParamRuntimeException(msg);
        }

        // return input streams connected to the output streams
        PipedInputStream pis = new PipedUndeadInputStream();

        // TODO: we can get 'OutputStream closed' messages so we might need to use
        // something else instead
        outputStream = new PipedOutputStream(pis);

        // The pipe only receives data if this is called before execute(). Its buffer is small, so
        // it must be read while the program runs or the reader thread blocks.
        return pis;
    }

    public void storeOutputStream() {
        // 2 KB is only the initial capacity; the buffer grows as output arrives.
        this.setOutputStream(new ByteArrayOutputStream(1024 * 2));
    }

    public void storeErrorStream() {
        this.setErrorStream(new ByteArrayOutputStream(1024 * 2));
    }

    /**
     * indicates wether the process was cancelled or not.
     * 
     * @return true if the process was cancelled (i.e. killed for some odd reason)
     */
    public boolean isCancelled() {
        // Stays true after an abort until the next execute() resets it.
        return aborted;
    }

}
