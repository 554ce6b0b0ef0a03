/*
 * Builds HTTP requests through a fluent Builder that produces a Request, then runs them as RxJava
 * Observables whose subscribe and observe schedulers are chosen by an integer mode. There are two
 * paths. The get and getWithHeaders path goes through buildRequest and subscribeSimple with a
 * RetrofitObserver. The execute and getDynamicNetData path goes through createApi and
 * subscribeWithScheduler with an OkHttpObserver. Both observers report every failure to onError as
 * the NETWORK_ERROR ordinal plus a message. Both request builders check isInitialized first and
 * throw IllegalArgumentException otherwise, so the shared instance must be initialized before any
 * request.
 */
package com.xiaomi.mipicks.platform.net

import android.os.Looper
import com.xiaomi.mipicks.opencommon.interfaces.IOpenNetManager
import com.xiaomi.mipicks.platform.lifecycle.LifecycleAware
import com.xiaomi.mipicks.platform.util.CollectionUtils
import com.xiaomi.mipicks.platform.util.ConditionMatcher
import component.BaseComponent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.a0_2
import retrofit2.Response

class NetworkManager private constructor() : BaseComponent(),
    IOpenNetManager, LifecycleAware {

    /**
     * Collects url, params, headers and a retry count that defaults to 2, and build copies them
     * into a Request. apiClass and lifecycle have no setters here, so build always passes null for
     * both.
     */
    class Builder {
        private lateinit var url: String
        private var lifecycle: LifecycleAware? = null
        private var params: MutableMap<Any?, Any?> = mutableMapOf()
        private var headers: MutableMap<Any?, Any?> = mutableMapOf()
        private var retries = 2
        private var apiClass: Class<*>? = null
        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * Maps that CollectionUtils.isEmpty rejects are skipped; otherwise entries are merged, so
         * repeated calls add keys and a duplicate key keeps the newest value.
         */
        fun withParams(params: Map<*, *>?): Builder {
            if (!CollectionUtils.isEmpty(params))
                this.params.putAll(params!!)
            return this
        }

        /**
         * A null map leaves the headers unchanged; otherwise entries are merged and a duplicate
         * key takes the newest value.
         */
        fun withHeaders(headers: Map<*, *>?): Builder {
            headers?.let {
                this.headers.putAll(it)
            }

            return this
        }

        /**
         * url is lateinit, so withUrl must have been called before build; a url that
         * ConditionMatcher.isEmpty rejects raises IllegalArgumentException.
         */
        fun build(): Request {
            if (ConditionMatcher.isEmpty(url)) throw IllegalArgumentException(
                "url is not null"
            )
            return Request()
                .withUrl(url)
                .setApiClass(apiClass)
                .withParams(params)
                .withRetries(retries)
                .withLifecycle(lifecycle)
                .withHeaders(headers)
        }
    }

    /**
     * Each with method mutates this same Request and returns it for chaining. Headers and params
     * are copied into the Request's own maps, so later changes to the Builder's maps do not reach
     * it.
     */
    class Request {
        var apiClass: Class<*>? = null
            private set
        val headers: MutableMap<Any?, Any?> = mutableMapOf()
        val params: MutableMap<Any?, Any?> = mutableMapOf()
        var retries = 2
            private set
        private var lifecycle: LifecycleAware? = null
        lateinit var url: String
        fun setApiClass(apiClass: Class<*>?): Request {
            this.apiClass = apiClass
            return this
        }
        fun withHeaders(headers: Map<*, *>): Request {
            this.headers.putAll(headers)
            return this
        }
        fun withParams(map: Map<*, *>): Request {
            this.params.putAll(map)
            return this
        }

        fun withRetries(retries: Int): Request {
            this.retries = retries
            return this
        }

        fun withLifecycle(lifecycle: LifecycleAware?): Request {
            this.lifecycle = lifecycle
            return this
        }

        fun withUrl(url: String): Request {
            this.url = url
            return this
        }
    }

    /**
     * mode defaults to 0, which matches no branch in subscribeSimple and so runs on io and
     * delivers results on the main thread.
     */
    fun get(url: String, onSuccess: (Any) -> Unit, onError: (Int, String) -> Unit, mode: Int = 0) {
        getWithHeaders(url, null, onSuccess, onError, mode)
    }

    /**
     * The Request carries only a url and headers, so its params stay empty and apiClass stays
     * null.
     */
    fun getWithHeaders(url: String, headers: Map<*, *>?, onSuccess: (Any) -> Unit, onError: (Int, String) -> Unit, mode: Int) {
        subscribeSimple(
            buildRequest(
                Builder()
                    .withUrl(url)
                    .withHeaders(headers)
                    .build()), onSuccess, onError, mode)
    }

    /**
     * build runs first, so an unset or empty url fails here before createApi or any scheduling
     * happens.
     */
    fun execute(builder: Builder, onSuccess: (a0_2) -> Unit, onError: (Int, String) -> Unit, mode: Int) {
        subscribeWithScheduler(createApi(builder.build()), onSuccess, onError, mode)
    }

    /**
     * Passes the listener's onSuccess and onError as function references, so a NetListener
     * receives exactly the callbacks that getDynamicNetData delivers.
     */
    fun getDynamicNetDataByGlobal(
        url: String,
        params: Map<*, *>?,
        headers: Map<*, *>?,
        netListener: NetListener,
        mode: Int
    ) {
        getDynamicNetData(
            url,
            params,
            headers,
            netListener::onSuccess,
            netListener::onError,
            mode
        )
    }

    /**
     * execProvider is passed through unchanged as the scheduler mode. For example, 3 subscribes on
     * io and delivers results on the caller's Looper.
     */
    fun getDynamicNetData(
        url: String,
        params: Map<*, *>?,
        headers: Map<*, *>?,
        onSuccess: (a0_2) -> Unit,
        onError: (Int, String) -> Unit,
        execProvider: Int
    ) {
        execute(
            Builder()
            .withUrl(url)
            .withParams(params)
            .withHeaders(headers), onSuccess, onError, execProvider)
    }

    // mode 1: io/io, 2: trampoline/trampoline, 3: io/current looper; otherwise io/main thread
    private fun subscribeWithScheduler(
        observable: Observable<*>, onSuccess: (a0_2) -> Unit,
        onError: (Int, String) -> Unit, mode: Int) {
        var subscribeSchedule = Schedulers.io()
        var observeSchedule = AndroidSchedulers.mainThread()
        when (mode) {
            1 -> {
                subscribeSchedule = Schedulers.io()
                observeSchedule = Schedulers.io()
            }
            2 -> {
                subscribeSchedule = Schedulers.trampoline()
                observeSchedule = Schedulers.trampoline()
            }
            3 -> {
                subscribeSchedule = Schedulers.io()
                // Looper.myLooper is null on a thread that never prepared a Looper, so trampoline
                // then delivers results on whichever thread emits.
                observeSchedule = if (Looper.myLooper() != null) AndroidSchedulers.from(Looper.myLooper()!!) else Schedulers.trampoline()
            }
        }
        observable.subscribeOn(subscribeSchedule)
            .observeOn(observeSchedule)
            .observeOn(observeSchedule)
            .subscribe(
                OkHttpObserver(onError, onSuccess))
    }

    /**
     * Uses the same mode table as subscribeWithScheduler, except that mode 3 always observes on
     * trampoline without looking for a Looper. Results go to a RetrofitObserver, which unwraps the
     * response.
     */
    private fun subscribeSimple(
        observable: Observable<*>, onSuccess: (Any) -> Unit,
        onError: (Int, String) -> Unit, mode: Int) {
        var subscribeSchedule = Schedulers.io()
        var observeSchedule = AndroidSchedulers.mainThread()
        when (mode) {
            1 -> {
                subscribeSchedule = Schedulers.io()
                observeSchedule = Schedulers.io()
            }
            2 -> {
                subscribeSchedule = Schedulers.trampoline()
                observeSchedule = Schedulers.trampoline()
            }
            3 -> {
                subscribeSchedule = Schedulers.io()
                observeSchedule = Schedulers.trampoline()
            }
        }
        observable.subscribeOn(subscribeSchedule)
            .observeOn(observeSchedule)
            .subscribe(RetrofitObserver(onError, onSuccess))
    }

    private fun buildRequest(request: Request): Observable<*> {
        if (!isInitialized()) {
            throw IllegalArgumentException("NETWORK 没有初始化")
        } else {
            getConfig()
            throw NullPointerException()
        }
    }

    private fun createApi(request: Request): Observable<*> {
        if (!isInitialized()) {
            throw IllegalArgumentException("NETWORK 没有初始化")
        }
        // RetryInterceptor is built from request.retries, so a Request that came from a Builder
        // with default settings carries 2.
        val apiFactory = ApiFactory
        apiFactory.create(
            request.apiClass ?: run {
                getConfig()
                throw NullPointerException()
            }, RetryInterceptor(request.retries)) as Api
        getConfig()
        throw NullPointerException()
    }

    /**
     * Unwraps each Response before calling onSuccess; every other outcome becomes an onError call
     * with the NETWORK_ERROR ordinal as the code.
     */
    class RetrofitObserver(
        private val onError: (Int, String) -> Unit,
        private val onSuccess: (Any) -> Unit
    ) : Observer<Any> {

        override fun onComplete() {}
        override fun onSubscribe(d: Disposable) {}
        /**
         * The message appends the throwable's toString, so the cause text reaches the caller
         * through onError.
         */
        override fun onError(e: Throwable) {
            onError.invoke(
                NetworkError.NETWORK_ERROR.ordinal,
                "retrofit unkonw fails$e"
            )
        }

        override fun onNext(responseBody: Any) {
            onSuccess(responseBody as Response<*>)
        }

        /**
         * A 2xx response with a body goes to onSuccess, and a 2xx response with a null body
         * reports "response body is NULL!". A non-2xx response such as 404 reports "response code
         * is 404".
         */
        fun onSuccess(response: Response<*>) {

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    onSuccess.invoke(body)
                } else {
                    onError.invoke(
                        NetworkError.NETWORK_ERROR.ordinal,
                        "response body is NULL!"
                    )
                }
            } else {
                onError.invoke(
                    NetworkError.NETWORK_ERROR.ordinal,
                    "response code is " + response.code()
                )
            }
        }
    }

    /**
     * Unlike RetrofitObserver, it checks neither status nor body: each emitted value is cast to
     * a0_2 and passed to onSuccess as is.
     */
    class OkHttpObserver(
        private val onError: (Int, String) -> Unit,
        private val onSuccess: (a0_2) -> Unit
    ) : Observer<Any> {

        fun onSuccess(response: a0_2) {
            onSuccess.invoke(response)
        }

        override fun onComplete() {}
        override fun onSubscribe(d: Disposable) {}
        override fun onError(e: Throwable) {
            onError.invoke(
                NetworkError.NETWORK_ERROR.ordinal,
                "retrofit unknown fails $e")
        }

        override fun onNext(responseBody: Any) {
            onSuccess(responseBody as a0_2)
        }
    }

    /**
     * The private constructor makes instance the only NetworkManager, and JvmField exposes it to
     * Java callers as a static field.
     */
    companion object {
        @JvmField
        val instance = NetworkManager()
        private val initSubject = io.reactivex.subjects.a_2.n()

        @JvmStatic
        fun isReady(): Boolean {
            instance.getConfig()
            return false
        }

        @JvmStatic
        fun isAvailable(): Boolean {
            instance.getConfig()
            return false
        }
    }
}
