/*
 * Keeps the five-place table in MainCanvas's parallel arrays in step with one record of a MIDP
 * record store. addScore reloads the arrays, inserts in order and writes all five back. loadScores
 * and saveScores share one layout, five name, code and score triples, so both must change
 * together. Errors are only printed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The five best scores, best first, in the canvas's highScoreName, highScoreDetail (the code) and
 * highscore arrays. They are kept as one record in a record store, so they outlive the program.
 */
final class HighScoreScreen {
	private static final String STORE = "HighScores";
	private final MainCanvas canvas;

	HighScoreScreen(MainCanvas canvas) {
		this.canvas = canvas;
	}

	/** Puts the entry ahead of the scores it equals or beats and drops the sixth. */
	void addScore(long score, String name, String code) {
		loadScores();
		int place = 0;
		// Example: with scores 500, 400, 300, 200, 100 and a new 300, place stops at 2, ahead of
		// the old 300.
		while (place < 5 && canvas.highscore[place] > score) {
			place++;
		}
		// A score below all five leaves both the arrays and the store unchanged.
		if (place == 5) {
			return;
		}
		// Copies from the bottom up so each entry moves before it is overwritten; the old fifth is
		// lost.
		for (int i = 4; i > place; i--) {
			canvas.highScoreName[i] = canvas.highScoreName[i - 1];
			canvas.highScoreDetail[i] = canvas.highScoreDetail[i - 1];
			canvas.highscore[i] = canvas.highscore[i - 1];
		}
		canvas.highScoreName[place] = name;
		canvas.highScoreDetail[place] = code;
		canvas.highscore[place] = score;
		saveScores();
	}

	/** Fills the arrays from the store; where it holds nothing, they stay as they are. */
	void loadScores() {
		try {
			// The true flag creates the store when it is absent, so a first run finds zero
			// records.
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				if (store.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store
							.getRecord(1)));
					for (int i = 0; i < 5; i++) {
						canvas.highScoreName[i] = in.readUTF();
						canvas.highScoreDetail[i] = in.readUTF();
						canvas.highscore[i] = in.readLong();
					}
				}
			} finally {
				// Closing in finally matches every open with a close, even when reading throws.
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			System.out.println("Problem in loading the scores " + e);
		} catch (IOException e) {
			System.out.println("Problem in loading the scores " + e);
		}
	}

	void saveScores() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 5; i++) {
				out.writeUTF(canvas.highScoreName[i]);
				out.writeUTF(canvas.highScoreDetail[i]);
				out.writeLong(canvas.highscore[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			System.out.println("Problem in saving the scores " + e);
		} catch (IOException e) {
			System.out.println("Problem in saving the scores " + e);
		}
	}
}
