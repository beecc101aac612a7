/*
 * Static string, view and map helpers, plus an instance that works as a JSON parser, a component
 * factory and a failure listener. parse reads one object's name, importance and frames array,
 * skips every other key, and either builds the result through q_2's builder or throws, listing
 * each missing property. create reads Context and the heartbeat provider from the container and
 * hands the same container to the factory of DefaultHeartBeatController's component. onFailure
 * ignores the exception.
 */
package app.observers

import android.content.Context
import android.util.JsonReader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import collections.ReadOnlyList
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.Execution.Thread as q_2
import com.google.firebase.components.ComponentContainer as DependencyContainer
import com.google.firebase.components.ComponentFactory as ComponentCreator
import com.google.firebase.heartbeatinfo.HeartBeatConsumer as HeartBeatDependency
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters
import serialization.ReportJsonTransform
import com.google.android.gms.tasks.OnFailureListener as FailureListener

class FrameSymbolAdapter : ComponentCreator<Any>, FailureListener, ReportJsonTransform.JsonObjectParser<Any> {
	companion object {
		@JvmStatic
		fun sum(first: Int, second: Int, third: Int, fourth: Int): Int {
			return first + second + third + fourth
		}

		@JvmStatic
		fun inflateView(parent: ViewGroup, layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean, label: String): View {
			// The inflater takes its context from parent. With attachToRoot true and a non-null
			// root, the inflater returns root rather than the new child.
			val view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot)
			Intrinsics.checkNotNullExpressionValue(view, label)
			return view
		}

		@JvmStatic
		fun formatPair(capacity: Int, body: String, count: Int): String {
			// capacity only sizes the builder, so (16, "id=", 7) gives "id=7".
			return StringBuilder(capacity).append(body).append(count).toString()
		}

		@JvmStatic
		fun appendMessage(e: IOException, sb: StringBuilder): String {
			// A null message is appended as the text "null".
			sb.append(e.message)
			return sb.toString()
		}

		@JvmStatic
		fun appendOid(s: String, oid: ASN1ObjectIdentifier): String {
			return StringBuilder(s).append(oid).toString()
		}

		@JvmStatic
		fun appendIntChar(sb: StringBuilder, index: Int, symbol: Char): String {
			sb.append(index)
			sb.append(symbol)
			return sb.toString()
		}

		@JvmStatic
		fun putParameters(outputLength: Int, height: Int, oid: ASN1ObjectIdentifier, map: HashMap<Int?, XMSSMTParameters>, layers: Int?) {
			// layers is the map key and may be null. An existing key's parameters are replaced.
			map.put(layers, XMSSMTParameters(outputLength, height, oid))
		}

		@JvmStatic
		fun appendClassName(cls: Class<*>, sb: StringBuilder, label: String) {
			sb.append(cls.getName())
			// No separator is added between the class name and label.
			sb.append(label)
		}

		@JvmStatic
		fun applyVisibility(visibility: Int?, label: String, view: LinearLayout) {
			// A null visibility throws here with label in the message before the !! is reached.
			Intrinsics.checkNotNullExpressionValue(visibility, label)
			view.setVisibility(visibility!!)
		}
	}

	/** Reads a thread entry with its name, importance and frames. */
	@Throws(IOException::class)
	override fun parse(reader: JsonReader): Any {
		// Keys may arrive in any order. Each value is read as it is met, and the checks run only
		// after the whole object is consumed.
		reader.beginObject()
		var name: String? = null
		var importance: Int? = null
		var frames: ReadOnlyList<Any?>? = null
		while (reader.hasNext()) {
			when (reader.nextName()) {
				"frames" -> {
					val list = ArrayList<Any?>()
					reader.beginArray()
					while (reader.hasNext()) {
						// Each array element is read by ReportJsonTransform.parseFrame until the
						// array ends. An empty array still counts as present.
						list.add(ReportJsonTransform.parseFrame(reader))
					}
					reader.endArray()
					frames = ReadOnlyList(list)
				}
				"name" -> {
					name = reader.nextString()
					if (name == null) {
						throw NullPointerException("Null name")
					}
				}
				"importance" -> importance = reader.nextInt()
				else -> reader.skipValue()
			}
		}
		reader.endObject()
		// Missing names build up with a leading space. Without name and frames the message is
		// "Missing required properties: name frames".
		var missing = if (name == null) " name" else ""
		if (importance == null) {
			missing += " importance"
		}
		if (frames == null) {
			missing = AppHelpers.concat(missing, " frames")
		}
		if (missing.isNotEmpty()) {
			throw IllegalStateException("Missing required properties:$missing")
		}
		// Every !! here follows the missing-property check, so none can meet null.
		return q_2.builder().setName(name!!).setImportance(importance!!).setFrames(frames as List<q_2.Frame>).build()
	}

	override fun onFailure(e: Exception) {
	}

	override fun create(container: DependencyContainer): Any {
		val context = container.get(Context::class.java)
		container.getProvider(HeartBeatDependency::class.java)
		// The Context and provider read above are not passed on. The factory receives the
		// container itself.
		return com.google.firebase.heartbeatinfo.DefaultHeartBeatController.component().factory.create(container)
	}
}
