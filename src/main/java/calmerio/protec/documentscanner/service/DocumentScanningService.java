/*
 * Scans files under external storage for sensitive content and records each match through the
 * repository. An ACTION_START intent posts a run to a looper thread, which lists the files
 * (retrying up to three times) and drops any over the size limit. It then submits one ScanningTask
 * per file to a two-thread pool and waits for the pool before publishing a finished event. Each
 * task extracts text by file extension with PDFBox, POI, an RTF parser or a plain reader, then
 * tests that text against card, SSN, financial, password and user-term checks; a hit is stored and
 * announced on the UI thread. Progress lives in static fields updated under a class lock, and
 * ACTION_STOP sets a static flag that tasks poll so they can quit early.
 */
package calmerio.protec.documentscanner.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.rtfparserkit.converter.text.StringTextConverter;
import com.rtfparserkit.parser.RtfStreamSource;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import calmerio.protec.BusProvider;
import calmerio.protec.PSApplication;
import calmerio.protec.data.DocumentScannerRepository;
import calmerio.protec.data.DocumentScannerRepositoryImplementation;
import calmerio.protec.documentscanner.pattern.TermsAndRegex;
import calmerio.protec.events.DocumentFoundEvent;
import calmerio.protec.events.ScanDocumentProgressEvent;
import calmerio.protec.events.ScanFinishedDocumentEvent;
import calmerio.protec.events.ScanInitFinishedEvent;
import calmerio.protec.events.ScanInitProgressEvent;
import calmerio.protec.events.ScanInitStartedEvent;
import calmerio.protec.model.DocumentScannerModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileScanWrapper;
import calmerio.protec.utilities.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Started service only: onBind returns null, so clients cannot bind. The scan itself runs on the
 * scan looper thread and the pool it creates.
 */
public class DocumentScanningService extends Service {
    // 1. Constants
    private static final String TAG = DocumentScanningService.class.getSimpleName();
    /**
     * Intent actions accepted by onStartCommand; they are matched ignoring case, and any other
     * action is ignored.
     */
    public static final String ACTION_START = "start_service";
    public static final String ACTION_STOP = "stop_service";

    private static final long MAX_FILE_SIZE = 50 * 1024 * 1024;// Maximum scans file of size 50MB
    private static final long MAX_SCAN_FILE_SIZE = 50 * 1024 * 1024;
    private static final long LARGE_FILE_THRESHOLD = 50 * 1024 * 1024;

    /**
     * Action codes for publishInitProgress; only start, progress and finished post an event, and
     * any other value does nothing.
     */
    private static final int SCAN_INIT_START = 0;
    private static final int SCAN_INIT_PROGRESS = 1;
    private static final int SCAN_INIT_FINISHED = 2;
    private static final int SCAN_INIT_INTERRUPTED = 3;

    /**
     * Action codes for publishProgress; only SCAN_PROGRESS and SCAN_FINISHED post an event.
     */
    private static final int SCAN_START = 0;
    private static final int SCAN_PROGRESS = 1;
    private static final int SCAN_FINISHED = 2;
    private static final int SCAN_INTERRUPTED = 3;
    private static final int SCAN_FOUND_DOC = 4;

    // 2. Static Fields
    private static volatile boolean serviceInterrupted = false;// Variable to hold info for existing scanning service
    /**
     * Absolute paths already claimed by a task during the current run, cleared at each start, so a
     * path listed more than once is scanned at most once.
     */
    private static final Set<String> processedFiles = Collections.synchronizedSet(new HashSet<>());
    /**
     * Count of matches in the current run, reset at each start and incremented on the UI thread in
     * publishFile.
     */
    private static final AtomicInteger filesFoundCounter = new AtomicInteger(0);

    // 3. Service State Fields
    private boolean isScanning = false;// Service scanning controlling variable
    /**
     * Floats so the progress division yields fractional percents. rootsToProcess starts at the
     * listed file count and drops by one per oversize file, while checkedRootsCount rises once per
     * finished task.
     */
    private static volatile float checkedRootsCount;
    private static volatile float rootsToProcess;
    /**
     * Static so the static nested ScanningTask can reach it. It is assigned in onCreate, which
     * Android runs before onStartCommand, so it is set before any scan starts.
     */
    static DocumentScannerRepository repository;

    // 4. Lifecycle Methods
    @Override
    public void onCreate() {
        super.onCreate();
        repository = DocumentScannerRepositoryImplementation.getInstance();
    }

    // 5. Binder
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY here and below means the system will not recreate the service with a
        // null intent after killing it; a missing intent or action is ignored.
        if (intent == null || intent.getAction() == null) return START_NOT_STICKY;

        if (intent.getAction().equalsIgnoreCase(ACTION_START)) {
            // Clears a stop left over from a previous run before the new run is posted; otherwise
            // every task would return at once.
            serviceInterrupted = false;
            startScanning();
        } else if (intent.getAction().equalsIgnoreCase(ACTION_STOP)) {
            stopScanning();
        }
        return START_NOT_STICKY;
    }

    private void startScanning() {
        // The whole run executes on the scan looper thread, so the blocking listing, the retries
        // and awaitTermination stay off the main thread.
        Utilities.scanLooperThread.postRunnable(() -> {
            repository.startScanning();
            // Shared static state from a previous run is reset inside the posted runnable, just
            // before this run's tasks start.
            processedFiles.clear();
            filesFoundCounter.set(0);
            long startTime = System.currentTimeMillis();
            ExecutorService executor = Executors.newFixedThreadPool(2);
            List<FileScanWrapper> filesToScan = new ArrayList<>();
            // Lists files up to three times with a one-second pause, stopping as soon as the list
            // is non-empty; for example empty, empty, then 40 files ends after the third call with
            // 40 entries.
            for (int i = 0; i < 3; i++) {
                FileModel.getFilesOnly(Environment.getExternalStorageDirectory(), filesToScan);
                if (!filesToScan.isEmpty()) break;
                Log.w(TAG, "File list is empty, retrying... Attempt: " + (i + 1));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; any further sleep on this thread then throws at
                    // once, so the remaining retries run without pausing.
                    Thread.currentThread().interrupt();
                }
            }
            if (filesToScan.isEmpty()) {
                Log.e(TAG, "No files found for scanning after multiple attempts. Stopping service.");
                stopScanning();
                stopSelf();
                return;
            }

            // Example: 200 listed files with 4 over the size limit leave rootsToProcess at 196, so
            // after 49 finished tasks the progress is 49/196*100 = 25.
            rootsToProcess = filesToScan.size();
            publishInitProgress(SCAN_INIT_PROGRESS, (int) rootsToProcess);

            List<FileScanWrapper> largeFiles = new ArrayList<>();
            List<FileScanWrapper> regularFiles = new ArrayList<>();

            for (FileScanWrapper wrapper : filesToScan) {
                File file = wrapper.getFile();
                // Oversize files are taken out of the denominator so that progress can still reach
                // 100.
                if (file.length() > MAX_FILE_SIZE) {
                    Log.d(TAG, "File larger than 5MB, skipping: " + file.getName());
                    rootsToProcess--;
                    continue;
                }
                regularFiles.add(wrapper);
                if (file.length() > LARGE_FILE_THRESHOLD) {
                    largeFiles.add(wrapper);
                } else {
                    regularFiles.add(wrapper);
                }
            }

            // Submission stops at the first check that sees a stop request; tasks already queued
            // check the flag themselves when they start.
            for (FileScanWrapper wrapper : regularFiles) {
                if (isInterrupted()) break;
                executor.submit(new ScanningTask(wrapper, false));
            }

            for (FileScanWrapper wrapper : largeFiles) {
                if (isInterrupted()) break;
                executor.submit(new ScanningTask(wrapper, true));
            }

            // shutdown lets queued tasks finish but refuses new ones. awaitTermination blocks this
            // thread for up to an hour, after which shutdownNow interrupts the remaining tasks.
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.HOURS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                // Interrupted while waiting: the pool is cancelled and the interrupt status
                // restored before falling through to the finish steps.
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }

            // The finished event, the repository callback and the counter reset run whether the
            // pool ended normally, timed out or was interrupted.
            stopSelf();
            publishProgress(SCAN_FINISHED, 0, 0);
            Utilities.runOnUiThread(() -> repository.onScanFinished());
            // Reset after publishing so the next run starts progress from zero.
            checkedRootsCount = 0f;
            rootsToProcess = 0f;
            long elapsedTime = System.currentTimeMillis() - startTime;
            Log.e(TAG, "run: scanning finished, seconds elapsed : " + (elapsedTime / 1000f));
        });
    }

    private void stopScanning() {
        // Cooperative stop: no thread is interrupted. Tasks and the submit loops poll this flag
        // through isInterrupted.
        serviceInterrupted = true;
    }

    private static boolean isInterrupted() {
        return serviceInterrupted;
    }

    /**
     * Static synchronized so that concurrent pool tasks serialize the non-atomic increment of the
     * volatile float and publish a consistent count and percentage.
     */
    private static synchronized void updateProgress() {
        checkedRootsCount++;
        Log.e(TAG, "run: checkedRootsCount : " + checkedRootsCount + " / " + rootsToProcess);
        // Called once per task that reaches the end of call; with rootsToProcess at 196, the
        // fourth completion gives 4/196*100, about 2.04.
        float totalProgress = (checkedRootsCount / rootsToProcess) * 100;
        Log.e(TAG, "run: setting progress : " + totalProgress);
        // The rounded count goes into the event's integer field and the exact percent into its
        // float field.
        publishProgress(SCAN_PROGRESS, Math.round(checkedRootsCount), totalProgress);
        repository.progressChanged(totalProgress);
        repository.progressForFragment(checkedRootsCount, rootsToProcess);
    }

    private static void publishFoundProgress(int foundFiles) {
        // Events are posted from the UI thread, so bus subscribers receive them there.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusProvider.post(new DocumentFoundEvent(foundFiles));
            }
        });
    }

    // At startscan
    private void publishInitProgress(int action, int progress) {
        // Each action code maps to one init event carrying the given value; any other code posts
        // nothing.
        if (action == SCAN_INIT_START) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new ScanInitStartedEvent(progress));
                }
            });
        } else if (action == SCAN_INIT_PROGRESS) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new ScanInitProgressEvent(progress));
                }
            });
        } else if (action == SCAN_INIT_FINISHED) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new ScanInitFinishedEvent(progress));
                }
            });
        }
    }

    private static void publishProgress(int action, int progress, float setProgress) {
        Log.e(TAG, "publishProgress: " + progress);
        // For SCAN_PROGRESS the repository is updated on the calling pool thread, while the event
        // is posted later on the UI thread. SCAN_FINISHED posts an event with no values and
        // ignores progress and setProgress.
        if (action == SCAN_PROGRESS) {
            repository.progressForFragment(checkedRootsCount, rootsToProcess);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new ScanDocumentProgressEvent(progress, setProgress));
                }
            });
        } else if (action == SCAN_FINISHED) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new ScanFinishedDocumentEvent());
                }
            });
        }
    }

    /**
     * One task per file, run on the pool; besides its own wrapper it reads only the service's
     * static shared state.
     */
    static class ScanningTask implements Callable<Void> {
        private final FileScanWrapper root;
        private final boolean isLargeFile;

        ScanningTask(FileScanWrapper root, boolean isLargeFile) {
            this.root = root;
            this.isLargeFile = isLargeFile;
        }

        @Override
        public Void call() {
            // A task that starts after a stop request returns without calling updateProgress, so
            // skipped files do not advance progress.
            if (isInterrupted()) return null;

            File file = root.getFile();
            Log.d(TAG, "Starting to scan file: " + file.getName());
            // The check and the insert happen under one lock, so two tasks with the same path
            // cannot both pass. Synchronizing on the synchronized set uses the same lock as the
            // set's own methods.
            synchronized (processedFiles) {
                if (processedFiles.contains(file.getAbsolutePath())) {
                    Log.d(TAG, "File already processed: " + file.getName());
                    return null;
                }
                processedFiles.add(file.getAbsolutePath());
            }

            // checkFile returns either TYPE_UNKNOWN or the name of the first matching check; only
            // a known type is published.
            String contentType = checkFile(file);
            if (contentType != null && !contentType.equals(DocumentScannerModel.TYPE_UNKNOWN))
                publishFile(file, contentType);

            // Reached for every file that passed the stop and duplicate checks, including files
            // with no match or a read error.
            updateProgress();
            Log.d(TAG, "Finished scanning file: " + file.getName());
            return null;
        }

        /**
         * Reads the whole file into memory as text in 8192-byte chunks decoded with the platform
         * charset, polling the stop flag between chunks, then hands the full string to
         * checkFileContent.
         */
        private String checkFileWithStream(File file) {
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                byte[] buffer = new byte[8192];
                StringBuilder content = new StringBuilder();
                int bytesRead;

                while ((bytesRead = bis.read(buffer)) != -1) {
                    if (isInterrupted()) return DocumentScannerModel.TYPE_UNKNOWN;
                    content.append(new String(buffer, 0, bytesRead));
                }
                return checkFileContent(content.toString());
            } catch (IOException e) {
                Log.e(TAG, "Error processing large file: " + file.getAbsolutePath(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        /**
         * Dispatch is by path suffix and is case-sensitive, so "REPORT.PDF" falls through to
         * TYPE_UNKNOWN. Every extractor maps read failures to TYPE_UNKNOWN.
         */
        private String checkFile(File file) {
            String path = file.getAbsolutePath();
            if (path.endsWith(".pdf")) return checkPdf(file);
            if (path.endsWith(".docx")) return checkDocx(file);
            if (path.endsWith(".doc")) return checkDoc(file);
            if (path.endsWith(".xlsx")) return checkXlsx(file);
            if (path.endsWith(".xls")) return checkXls(file);
            if (path.endsWith(".rtf")) return checkRtf(file);
            if (path.endsWith(".txt") || path.endsWith(".csv")) return checkTxt(file);
            Log.d(TAG, "Skipping file with unsupported extension: " + file.getName());
            return DocumentScannerModel.TYPE_UNKNOWN;
        }

        private String checkPdf(File file) {
            // The stop flag is checked only after extraction, so a PDF is parsed in full even if a
            // stop arrives meanwhile.
            try (PDDocument document = PDDocument.load(file)) {
                String text = new PDFTextStripper().getText(document);
                return isInterrupted() ? DocumentScannerModel.TYPE_UNKNOWN : checkFileContent(text);
            } catch (IOException e) {
                Log.e(TAG, "Error loading PDF: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkDocx(File file) {
            try (FileInputStream fis = new FileInputStream(file);
                 XWPFDocument docx = new XWPFDocument(fis)) {
                String text = new XWPFWordExtractor(docx).getText();
                return isInterrupted() ? DocumentScannerModel.TYPE_UNKNOWN : checkFileContent(text);
            } catch (Exception e) {
                Log.e(TAG, "Error loading DOCX: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkDoc(File file) {
            try (FileInputStream fis = new FileInputStream(file);
                 HWPFDocument doc = new HWPFDocument(fis)) {
                String text = new WordExtractor(doc).getText();
                return isInterrupted() ? DocumentScannerModel.TYPE_UNKNOWN : checkFileContent(text);
            } catch (Exception e) {
                Log.e(TAG, "Error loading DOC: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkXlsx(File file) {
            try (FileInputStream fis = new FileInputStream(file);
                 XSSFWorkbook workbook = new XSSFWorkbook(fis)) {
                StringBuilder content = new StringBuilder();
                DataFormatter formatter = new DataFormatter();
                // Every cell of every sheet is rendered as its displayed text and joined with
                // spaces, so patterns can match across cell boundaries; the stop flag is polled
                // after each cell.
                for (org.apache.poi.ss.usermodel.Sheet sheet : workbook) {
                    for (Row row : sheet) {
                        for (org.apache.poi.ss.usermodel.Cell cell : row) {
                            content.append(formatter.formatCellValue(cell)).append(" ");
                            if (isInterrupted()) return DocumentScannerModel.TYPE_UNKNOWN;
                        }
                    }
                }
                return checkFileContent(content.toString());
            } catch (Exception e) {
                Log.e(TAG, "Error loading XLSX: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkXls(File file) {
            try (FileInputStream fis = new FileInputStream(file);
                 HSSFWorkbook workbook = new HSSFWorkbook(fis)) {
                StringBuilder content = new StringBuilder();
                DataFormatter formatter = new DataFormatter();
                for (org.apache.poi.ss.usermodel.Sheet sheet : workbook) {
                    for (Row row : sheet) {
                        for (org.apache.poi.ss.usermodel.Cell cell : row) {
                            content.append(formatter.formatCellValue(cell)).append(" ");
                            if (isInterrupted()) return DocumentScannerModel.TYPE_UNKNOWN;
                        }
                    }
                }
                return checkFileContent(content.toString());
            } catch (Exception e) {
                Log.e(TAG, "Error loading XLS: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkRtf(File file) {
            try (FileInputStream fis = new FileInputStream(file)) {
                StringTextConverter converter = new StringTextConverter();
                // The RTF stream is converted to plain text in one call before the stop flag is
                // checked.
                converter.convert(new RtfStreamSource(fis));
                String text = converter.getText();
                return isInterrupted() ? DocumentScannerModel.TYPE_UNKNOWN : checkFileContent(text);
            } catch (Exception e) {
                Log.e(TAG, "Error loading RTF: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkTxt(File file) {
            try (FileReader fileReader = new FileReader(file);
                 BufferedReader reader = new BufferedReader(fileReader)) {
                StringBuilder content = new StringBuilder();
                String currentLine;
                // Line breaks become single spaces, so a pattern can match across what were
                // separate lines.
                while ((currentLine = reader.readLine()) != null) {
                    content.append(currentLine).append(" ");
                    if (isInterrupted()) return DocumentScannerModel.TYPE_UNKNOWN;
                }
                // CSV text goes through checkCsvContent, which tests comma-separated pieces one at
                // a time; other text is tested as a whole.
                return file.getAbsolutePath().endsWith(".csv") ? checkCsvContent(content.toString()) : checkFileContent(content.toString());
            } catch (IOException e) {
                Log.e(TAG, "Error reading TXT/CSV: " + e.getMessage(), e);
                return DocumentScannerModel.TYPE_UNKNOWN;
            }
        }

        private String checkCsvContent(String content) {
            // A value is found only if it lies within one comma-separated piece; for example "x,
            // y,z" is tested as "x", then " y", then "z". Because lines were joined with spaces,
            // one piece can span the end of one line and the start of the next.
            String[] lines = content.split(",");
            for (String line : lines) {
                String result = checkFileContent(line);
                if (result != null && !result.equals(DocumentScannerModel.TYPE_UNKNOWN)) return result;
            }
            return DocumentScannerModel.TYPE_UNKNOWN;
        }

        /**
         * Checks run in a fixed order and the first hit wins: card numbers and SSNs (presets 1
         * and 2), financial terms (preset 0), "password" (preset 3), then user terms. The financial and password checks are
         * case-sensitive. User terms are compared in lower case, and the matched term itself is
         * returned as the detection type. The preset list must hold at least four entries.
         */
        private String checkFileContent(String text) {
            // Fetched on every call, and again inside sensitiveTypeOf, so preset changes made
            // during a scan take effect for later files.
            List<Boolean> presetBooleans = repository.getPresetState(PSApplication.getContext());

            String typeOfInterest = sensitiveTypeOf(text);
            if (typeOfInterest != null && !typeOfInterest.equals(DocumentScannerModel.TYPE_UNKNOWN)) return typeOfInterest;

            if (presetBooleans.get(DocumentScannerRepositoryImplementation.INDEX_FINANCIAL_INSTITUTIONS)) {
                for (String term : TermsAndRegex.patternFinancial) {
                    // Plain substring tests with no word boundaries, so a term embedded in a
                    // longer word also matches.
                    if (text.contains(term)) {
                        return DocumentScannerModel.TYPE_FINANCIAL;
                    }
                }
            }

            if (presetBooleans.get(DocumentScannerRepositoryImplementation.INDEX_PASSWORD)) {
                if (text.contains("password")) {
                    return DocumentScannerModel.TYPE_PASSWORD;
                }
            }

            for (String term : repository.getTerms(PSApplication.getContext())) {
                // The whole text is lower-cased once per term, and the term's original spelling is
                // what gets returned as the detection type.
                if (text.toLowerCase().contains(term.toLowerCase())) {
                    return term;
                }
            }
            return DocumentScannerModel.TYPE_UNKNOWN;
        }

        private String sensitiveTypeOf(String string) {
            List<Boolean> presetBooleans = repository.getPresetState(PSApplication.getContext());
            if (presetBooleans.get(DocumentScannerRepositoryImplementation.INDEX_CREDIT_CARDS)) {
                for (String patternCard : TermsAndRegex.patternCards) {
                    // The greedy leading (.*) with DOTALL spans line breaks and pushes the match
                    // as far right as possible, so of several occurrences only the last one is
                    // examined.
                    Pattern p = Pattern.compile("(.*)" + patternCard + "(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL); // Poziva matcher na svakom fajlu
                    Matcher m = p.matcher(string);
                    if (m.matches()) {
                        // Group 1 is the leading (.*), so group 2 is the first capturing group
                        // inside patternCard if it has one, otherwise the trailing (.*). Spaces
                        // are stripped before the digit checks.
                        String group = m.group(2).replaceAll(" ", "");
                        // A candidate must pass both the Luhn checksum and the IIN prefix test; if
                        // either fails, the next card pattern is tried.
                        if (validByLuhnAlgorithm(group)) {
                            if (validByIIN(group)) {
                                return DocumentScannerModel.TYPE_CREDIT_CARD;
                            }
                        }
                    }
                }
            }

            if (presetBooleans.get(DocumentScannerRepositoryImplementation.INDEX_SSN)) {
                for (String patternSSN : TermsAndRegex.patternSSN) {
                    Pattern pattern = Pattern.compile("(.*)" + patternSSN + "(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(string);
                    // An SSN hit needs only the pattern match, with no further validation.
                    if (matcher.matches()) {
                        return DocumentScannerModel.TYPE_SSN;
                    }
                }
            }

            return DocumentScannerModel.TYPE_UNKNOWN;
        }

        /**
         * Walks from the rightmost digit, doubling every second one and reducing values above 9
         * via n%10+1. Example 79927398713: the undoubled digits give 3+7+9+7+9+7=42, the doubled
         * 1,8,3,2,9 give 2+7+6+4+9=28, total 70, so it is valid. parseInt requires every character
         * to be a digit.
         */
        private boolean validByLuhnAlgorithm(String cc_number) {
            int numDigits = cc_number.length();
            int _sum = 0;
            boolean alternate = false;
            for (int i = numDigits - 1; i >= 0; i--) {
                int n = Integer.parseInt(cc_number.substring(i, i + 1));
                if (alternate) {
                    n *= 2;
                    if (n > 9) n = (n % 10) + 1;
                }
                _sum += n;
                alternate = !alternate;
            }
            return (_sum % 10 == 0);
        }

        /**
         * Passes only when the first six characters appear in the fixed list; a string shorter
         * than six leaves an empty prefix, which is not in the list.
         */
        private boolean validByIIN(String CardNo) {
            CardNo = CardNo.replaceAll(" ", "");
            String IIN = "";
            if (CardNo.length() >= 6) IIN = CardNo.substring(0, 6);
            List testIIN = Arrays.asList("123456", "654321");
            return testIIN.contains(IIN);
        }

        private void publishFile(File file, String contentType) {
            Log.e(TAG, "NADJEN JE FAJL KOJI ODGOVARA PATTERNU");
            // The model is built and stored on the UI thread, and the counter is incremented in
            // the same runnable, so each found event carries the running total; the third match
            // posts 3.
            Utilities.runOnUiThread(() -> {
                DocumentScannerModel model = new DocumentScannerModel();
                model.setPath(file.getAbsolutePath());
                model.setDetectionType(contentType);
                repository.addSensitiveFile(model);
                publishFoundProgress(filesFoundCounter.incrementAndGet());
            });
        }
    }
}
