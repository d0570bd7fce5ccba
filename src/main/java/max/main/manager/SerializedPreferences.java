/*
 * Stores any Serializable object in one private SharedPreferences file by Java-serializing it and
 * Base64-encoding the bytes into a string under the given key; getObject reverses this. Putting
 * null removes the key, and each write uses commit, which returns only after the change is
 * written. Errors are printed, and reads then return null or false.
 */
package max.main.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import max.main.ComponentFactory;

public class SerializedPreferences {

	Context context;

	private SerializedPreferences(Context host) {
		this.context = host;
	}

	public static SerializedPreferences create(Context host) {
		return new SerializedPreferences(host);
	}

	public <T> T getObject(String key, Class<T> clss) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences("SHAREDPREFERENCES_KEY", Context.MODE_PRIVATE);
			String objectString = sp.getString(key, "");

			if (ComponentFactory.getInstance().getStringHelper().isNotEmpty(objectString)) {
				byte[] bytes = ComponentFactory.getInstance().getBase64Codec().decode(objectString.getBytes());
				ByteArrayInputStream io = new ByteArrayInputStream(bytes);
				ObjectInputStream ois = new ObjectInputStream(io);
				// The cast is unchecked, so a stored object of another type only fails where the
				// caller uses the result.
				return (T) ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void putObject(String key, Object object) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences("SHAREDPREFERENCES_KEY", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (object != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				String objectString = ComponentFactory.getInstance().getBase64Codec().encode(baos.toByteArray());
				editor.putString(key, objectString);
			} else {
				editor.remove(key);
			}

			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean contains(String key) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences("SHAREDPREFERENCES_KEY", Context.MODE_PRIVATE);
			// A key counts as present only when its stored string is not empty; an absent key
			// reaches the last return, which is then false.
			if (sp.contains(key)) {
				String objectString = sp.getString(key, "");
				return ComponentFactory.getInstance().getStringHelper().isNotEmpty(objectString);
			}

			return sp.contains(key);
		} catch (Exception e) {
			return false;
		}
	}

	public void remove(String key) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences("SHAREDPREFERENCES_KEY", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
