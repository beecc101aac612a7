/*
 * Supplies a Context whose Resources return brand-specific text before the ordinary text, using
 * Lokalise at each step. For a string id, BrandedResources forms the key
 * brand_override_<brand>_<entry name>. It tries that key in Lokalise, then as a local string
 * resource, and finally looks up the plain id through Lokalise. AndroidTextInterceptor resolves
 * the android:text of each inflated TextView again through the inflating context, so XML text also
 * takes this path when that context is this wrapper. The Resources object is built on the first
 * getResources call and reused after that.
 */
package com.mimevik.app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.Log
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.lokalise.sdk.LokaliseResources
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor
import java.lang.ref.WeakReference

class BrandLokaliseContextWrapper(newBase: Context) : ContextWrapper(newBase) {
   private val baseContext: Context = newBase
   /**
    * Built once, on the first getResources call. The base context is held only weakly here, while
    * the Lokalise instance wraps the same base context.
    */
   private val flavoredResourcesLazy = lazy { BrandedResources(WeakReference(baseContext), LokaliseResources(baseContext)) }

   /**
    * Each override lookup reads R.string.brand again, so a changed brand value applies to the next
    * lookup.
    */
   class BrandedResources(private val contextRef: WeakReference<Context>, private val lokaliseResources: LokaliseResources) :
         Resources(lokaliseResources.assets, lokaliseResources.displayMetrics, lokaliseResources.configuration) {
      /**
       * Example: brand "alpha" and entry name "title" give brand_override_alpha_title. A
       * NotFoundException from either the brand lookup or getResourceEntryName yields null, which
       * skips the override and goes to the plain id. The key is logged at debug level on every
       * call.
       */
      private fun overrideKeyForId(id: Int): String? {
         return try {
            "brand_override_${lokaliseResources.getString(R.string.brand)}_${getResourceEntryName(id)}"
                  .also { Log.d("BrandedLokalise", it) }
         } catch (e: NotFoundException) {
            null
         }
      }

      /**
       * Same key shape as overrideKeyForId, but built from a name, so only a missing brand string
       * makes it return null.
       */
      private fun overrideKeyForName(name: String): String? {
         return try {
            "brand_override_${lokaliseResources.getString(R.string.brand)}_${name}"
                  .also { Log.d("BrandedLokalise", it) }
         } catch (e: NotFoundException) {
            null
         }
      }

      /**
       * Takes a resource name instead of an id. The order is the override key in Lokalise, then a
       * local string with that key as its name in the context's package, then the plain name in
       * Lokalise.
       */
      fun getBrandedString(name: String): String {
         val key = overrideKeyForName(name)
         if (key != null) {
            // Try Lokalise first
            val remote = lokaliseResources.getString(key)
            if (remote != null) {
               return remote
            }

            // Try the local R.string table (brand override string)
            val localId = getIdentifier(key, "string", contextRef.get()?.packageName)

            // getIdentifier returns 0 when no resource matches, which goes straight to the plain
            // lookup.
            if (localId > 0) {
               try {
                  // An exception here is swallowed, so the plain lookup still runs.
                  return super.getString(localId)
               } catch (e: Exception) {
                  // Table missing string - fall through
               }
            }
         }
         // Final fallback to the non-branded string (also Lokalise)
         return lokaliseResources.getString(name)
      }

      /**
       * Same three steps as getBrandedString, with formatArgs applied at whichever step supplies
       * the text.
       */
      fun getBrandedFormattedString(name: String, vararg formatArgs: Any?): String {
         val key = overrideKeyForName(name)
         if (key != null) {
            // Try Lokalise first
            val remote = lokaliseResources.getString(key, *formatArgs)
            if (remote != null) {
               return remote
            }

            // Try local strings.xml
            val localId = getIdentifier(key, "string", contextRef.get()?.packageName)

            if (localId > 0) {
               try {
                  return super.getString(localId, *formatArgs)
               } catch (e: Exception) {
                  // Key missing locally
               }
            }
         }
         // Final fallback: non-branded key from Lokalise
         return lokaliseResources.getString(name, *formatArgs)
      }

      /**
       * Layouts, quantity text and both array lookups bypass the brand override and go straight to
       * Lokalise.
       */
      override fun getLayout(id: Int): XmlResourceParser {
         return lokaliseResources.getLayout(id)
      }

      /**
       * Unlike getString, the local override is tried only when Lokalise throws. A null result, or
       * the literal text "null", goes straight to the plain id.
       */
      override fun getQuantityString(id: Int, quantity: Int): String {
         val key = overrideKeyForId(id)
         if (key != null) {
            try {
               val lokaliseString = lokaliseResources.getQuantityString(key, quantity)
               if (lokaliseString != null && lokaliseString != "null") {
                  return lokaliseString
               }
            } catch (e: Exception) {
               // Lokalise failed - try the local override
               val localId = getIdentifier(key, "string", contextRef.get()?.packageName)
               if (localId > 0) {
                  try {
                     return super.getQuantityString(localId, quantity)
                  } catch (e: Exception) {
                     // fall through to original
                  }
               }
            }
         }
         return lokaliseResources.getQuantityString(id, quantity)
      }

      override fun getQuantityText(id: Int, quantity: Int): CharSequence {
         return lokaliseResources.getQuantityText(id, quantity)
      }

      /**
       * context.getString resolves through this method whenever the context's resources are this
       * object, so those calls get the branded value as well.
       */
      override fun getString(id: Int): String {
         val key = overrideKeyForId(id)
         if (key != null) {
            // Try Lokalise first
            val remote = lokaliseResources.getString(key)
            if (remote != null) {
               return remote
            }

            // Try local strings.xml
            val localId = getIdentifier(key, "string", contextRef.get()?.packageName)

            if (localId > 0) {
               try {
                  return super.getString(localId)
               } catch (e: Exception) {
                  // Key missing locally - continue to original
               }
            }
         }
         // Return original string (from Lokalise)
         return lokaliseResources.getString(id)
      }

      override fun getStringArray(id: Int): Array<String> {
         return lokaliseResources.getStringArray(id)
      }

      /**
       * Same three-step order as getString(id), returning CharSequence at each step.
       */
      override fun getText(id: Int): CharSequence {
         val key = overrideKeyForId(id)
         if (key != null) {
            // Try Lokalise first
            val remote = lokaliseResources.getText(key)
            if (remote != null) {
               return remote
            }

            // Try local strings.xml
            val localId = getIdentifier(key, "string", contextRef.get()?.packageName)

            if (localId > 0) {
               try {
                  return super.getText(localId)
               } catch (e: Exception) {
                  // Key missing locally - continue to original
               }
            }
         }
         // Return original text (from Lokalise)
         return lokaliseResources.getText(id)
      }

      override fun getTextArray(id: Int): Array<CharSequence> {
         return lokaliseResources.getTextArray(id)
      }

      /**
       * The format args are applied at whichever step wins, so an override string needs the same
       * placeholders as the original.
       */
      override fun getString(id: Int, vararg formatArgs: Any?): String {
         val key = overrideKeyForId(id)
         if (key != null) {
            // Try Lokalise first
            val remote = lokaliseResources.getString(key, *formatArgs)
            if (remote != null) {
               return remote
            }

            // Try local strings.xml
            val localId = getIdentifier(key, "string", contextRef.get()?.packageName)

            if (localId > 0) {
               try {
                  return super.getString(localId, *formatArgs)
               } catch (e: Exception) {
                  // Key missing locally - continue to original
               }
            }
         }
         // Return original formatted string (from Lokalise)
         return lokaliseResources.getString(id, *formatArgs)
      }

      /**
       * def is handed to each of the three lookups unchanged.
       */
      override fun getText(id: Int, def: CharSequence?): CharSequence {
         val key = overrideKeyForId(id)
         if (key != null) {
            // Try Lokalise first
            val remote = lokaliseResources.getText(key, def)
            if (remote != null) {
               return remote
            }

            // Try local strings.xml
            val localId = getIdentifier(key, "string", contextRef.get()?.packageName)

            if (localId > 0) {
               try {
                  return super.getText(localId, def)
               } catch (e: Exception) {
                  // Key missing locally - continue to original
               }
            }
         }
         // Return original text (from Lokalise)
         return lokaliseResources.getText(id, def)
      }

      /**
       * Same catch-only local fallback as the two-argument getQuantityString, with formatArgs
       * passed through.
       */
      override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String {
         val key = overrideKeyForId(id)
         if (key != null) {
            try {
               val lokaliseStr = lokaliseResources.getQuantityString(key, quantity, *formatArgs)
               if (lokaliseStr != null && lokaliseStr != "null") return lokaliseStr
            } catch (_: Exception) {
               // Lokalise failed - try the local override
               val overrideId = getIdentifier(key, "string", contextRef.get()?.packageName)
               if (overrideId > 0) {
                  try {
                     return super.getQuantityString(overrideId, quantity, *formatArgs)
                  } catch (_: Exception) { /* fall through */ }
               }
            }
         }
         return lokaliseResources.getQuantityString(id, quantity, *formatArgs)
      }
   }

   /**
    * ViewPump interceptor that runs on every view inflated through a ViewPump-enabled context.
    */
   class AndroidTextInterceptor : Interceptor {
      override fun intercept(chain: Interceptor.Chain): InflateResult {
         val request = chain.request()
         // Inflation runs first, so any text set below replaces what the view got from XML.
         val result = chain.proceed(request)
         val view = result.view
         if (view is TextView) {
            // Text Assignment
            request.context.obtainStyledAttributes(request.attrs, intArrayOf(android.R.attr.text)).run {
               // Only a resource reference gives a positive id. Literal text yields 0 and is left
               // as it was inflated.
               if (hasValue(0)) {
                  getResourceId(0, 0).takeIf { it > 0 }?.let { resId ->
                     runCatching {
                        // Resolved through the inflating context, so a wrapped context routes
                        // through BrandedResources. A failure leaves the inflated text in place.
                        // The result is a plain String, so it replaces any styled text the view
                        // held.
                        request.context.getString(resId)
                     }.getOrNull()?.let { text ->
                        view.text = text
                     }
                  }
               }
               // This is reached whether or not the attribute was set, because runCatching keeps a
               // lookup failure from escaping first.
               recycle()
            }
         }
         return result
      }
   }

   /**
    * overrideConfiguration is ignored and this wrapper is returned, so a caller asking for another
    * configuration still gets these same resources.
    */
   override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
      return this
   }

   /**
    * Every call returns the same BrandedResources instance, created on first use.
    */
   override fun getResources(): Resources {
      return flavoredResourcesLazy.value
   }
}
