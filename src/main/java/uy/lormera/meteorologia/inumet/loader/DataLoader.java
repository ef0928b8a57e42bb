/*
 * Base for loaders of one JSON file from the data server; each subclass supplies the file name,
 * the maximum cache age, parse and deliver. loadAsync decides on a background thread whether to
 * download, falls back to the cached copy in the app's files directory, and delivers the result on
 * the main thread. Only download writes the cache, and only after a successful parse, so load
 * reads text that parsed at least once.
 */
package uy.lormera.meteorologia.inumet.loader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import common.data.DownloadPolicy;
import common.log.Logger;
import uy.lormera.meteorologia.inumet.R;
import uy.lormera.meteorologia.inumet.model.DataException;

/**
 * Loads one file of the data server: the cached copy, or a fresh download when the policy says.
 * T is what the file parses to, L the listener that gets it.
 */
public abstract class DataLoader<T, L> {
    /**
     * One hour in milliseconds, the unit subclasses use for maxAge.
     */
    protected static final long HOUR = 60 * 60 * 1000;

    protected final Context context;
    private final String file;
    private final long maxAge;

    protected DataLoader(Context context, String file, long maxAge) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context passed in.
        this.context = context.getApplicationContext();
        this.file = file;
        this.maxAge = maxAge;
    }

    protected abstract T parse(String text) throws Exception;

    protected abstract void deliver(L listener, T result);

    static Calendar parseDate(String pattern, String text) throws ParseException {
        Calendar date = Calendar.getInstance();
        // Locale.US keeps digit and name parsing independent of the device locale. The text is
        // read in the device's default time zone.
        date.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
        return date;
    }

    private File cache(Context context) {
        return new File(context.getFilesDir(), file);
    }

    static String read(InputStream in) {
        // The \A delimiter makes the whole stream a single token. Empty input has no token and
        // gives an empty string. Closing the scanner also closes the stream.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }

    /**
     * Reads and parses only the cached file. A missing file, a read failure or a parse error all
     * surface as DataException.
     */
    public T load(Context context) throws DataException {
        try {
            return parse(read(new FileInputStream(cache(context))));
        } catch (Exception e) {
            throw new DataException(e);
        }
    }

    /** Downloads and parses; the copy is stored only when it parses. */
    private T download() throws Exception {
        // The file name is appended directly to the url_datos string.
        String text = read(new URL(context.getString(R.string.url_datos) + file).openStream());
        T result = parse(text);
        // Because parsing comes first, a bad download throws before the cache is overwritten, and
        // the old copy stays available to load.
        FileOutputStream out = new FileOutputStream(cache(context));
        out.write(text.getBytes("UTF-8"));
        out.close();
        return result;
    }

    /** The listener gets the result on the main thread, null when both ways failed. */
    public void loadAsync(final L listener, final DownloadPolicy policy) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                // A failed download is logged and the cached copy is tried instead. When no
                // download is due, the cache is read directly.
                if (policy.mustDownload(cache(context), maxAge)) {
                    try {
                        return download();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                try {
                    // This is also reached after a failed download, so a stale copy is still
                    // delivered rather than null.
                    return load(context);
                } catch (DataException e) {
                    Logger.error(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                // Runs on the main thread, so listeners receive results there.
                deliver(listener, result);
            }
        }.execute();
    }
}
