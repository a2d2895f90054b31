/*
 * Gson model of a numbered, titled list of message strings. loadMessageGroups opens
 * MessageStore.xml from the files directory, falling back to the Data/ asset folder, DES-decrypts
 * it with CryptoUtil.decryptStream and parses a JSON list; extractTitles lines the titles up with
 * that list.
 */
package app.drawing;

import android.content.Context;

import app.crypto.CryptoUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MessageGroup{
    @SerializedName("number")
    public int number;
    @SerializedName("title")
    public String title;
    @SerializedName("messages")
    public ArrayList<String> messages;


    public static ArrayList<MessageGroup> loadMessageGroups(Context context) {
        File file = null;
        InputStream inputStream = null;
        file = new File(context.getFilesDir(), "MessageStore.xml");
        if (file.exists()) {
            System.out.println("open file from cache");
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("open file from cache" + e.getMessage());
            }

        } else {
            System.out.println("open file from data");

            try {
                inputStream = context.getAssets().open("Data/"+"MessageStore.xml");

            }catch (IOException e) {
                e.printStackTrace();

            }

        }
        // With no stream from either place the result is an empty list, not null.
        if(inputStream == null)
            return new ArrayList<>();
        // decryptStream closes the stream and gives null on failure, and Gson returns null for a
        // null string, so an unreadable file yields null.
        String output = CryptoUtil.decryptStream(inputStream);
        Type listType = new TypeToken<ArrayList<MessageGroup>>() {
        }.getType();
        return  new Gson().fromJson(output, listType);
    }

    /**
     * titles[n] is the title of groups.get(n); a null title stays null.
     */
    public static String[] extractTitles(ArrayList<MessageGroup> groups){
        String[] titles = new String[groups.size()];
        for(int n = 0; n < titles.length; n++){
            titles[n] = groups.get(n).title;
        }
        return titles;
    }
}
