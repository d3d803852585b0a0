package cn.dreamtobe.threadpool;

public final class R {
}
