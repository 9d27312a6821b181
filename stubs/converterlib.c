/*
 * converterlib: a stand-in for the recorder maker's native converter library, which can't be had.
 * It holds the native methods that FileConverter calls and hands the rewrapping to FFmpeg's
 * libavformat: streams are copied, never re-encoded. no_frag is ignored here: outputs are laid
 * out however the file system lays them out. An MXF output ends at the next video key frame once
 * it holds 3,500,000,000 bytes, or the number of bytes in CONVERTERLIB_PARTIAL_BYTES when set.
 */
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/stat.h>
#include <libavformat/avformat.h>
#include "FileConverter.h"

static AVFormatContext *in, *out;
static AVPacket *pkt;
static int pending;          /* pkt holds the key frame that opens the next part */
static int video;            /* the MPEG-2 video stream of the source */
static int map[64];          /* output stream of each source stream, -1 when left out */
static int64_t start[64];    /* first timestamp of each stream in the current output */
static int err_read, err_write, err_bad;   /* codes for the current job's failures */

static int fail(int e, int code) {
    return e == AVERROR(ENOSPC) || e == AVERROR(EDQUOT) ? FileConverter_ERR_FULLDISK : code;
}

/* Bytes per sample of big-endian PCM, which MXF holds only as little-endian; 0 for any other codec. */
static int big_endian(enum AVCodecID id) {
    return id == AV_CODEC_ID_PCM_S16BE ? 2 : id == AV_CODEC_ID_PCM_S24BE ? 3 : 0;
}

/* Ends the current output, with its trailer when it is whole. */
static int end_out(int whole) {
    int ret = whole ? av_write_trailer(out) : 0, e = avio_closep(&out->pb);
    avformat_free_context(out);
    out = NULL;
    return ret < 0 ? ret : e;
}

static int close_all(int ret) {
    if (out)
        end_out(0);
    avformat_close_input(&in);
    av_packet_free(&pkt);
    pending = 0;
    return ret;
}

static int open_in(JNIEnv *env, jstring js, const char *format, int err_acc, int err_parse) {
    const char *s = (*env)->GetStringUTFChars(env, js, NULL);
    int fd = open(s, O_RDONLY), ret = 0;
    close_all(0);
    if (fd < 0)
        ret = err_acc;
    else if (avformat_open_input(&in, s, av_find_input_format(format), NULL) < 0
             || avformat_find_stream_info(in, NULL) < 0)
        ret = err_parse;
    if (fd >= 0)
        close(fd);
    (*env)->ReleaseStringUTFChars(env, js, s);
    pkt = av_packet_alloc();
    return ret;
}

static int open_out(JNIEnv *env, jstring jt, const char *format) {
    const char *t = (*env)->GetStringUTFChars(env, jt, NULL);
    int ret = avformat_alloc_output_context2(&out, NULL, format, t);
    for (unsigned i = 0; ret >= 0 && i < in->nb_streams && i < 64; i++) {
        AVStream *is = in->streams[i], *os;
        enum AVMediaType type = is->codecpar->codec_type;
        enum AVCodecID id = is->codecpar->codec_id;
        map[i] = -1;
        start[i] = AV_NOPTS_VALUE;
        if (type != AVMEDIA_TYPE_VIDEO && type != AVMEDIA_TYPE_AUDIO)
            continue;
        os = avformat_new_stream(out, NULL);
        avcodec_parameters_copy(os->codecpar, is->codecpar);
        os->codecpar->codec_tag = 0;
        if (big_endian(id))
            os->codecpar->codec_id = id == AV_CODEC_ID_PCM_S16BE ? AV_CODEC_ID_PCM_S16LE : AV_CODEC_ID_PCM_S24LE;
        os->time_base = type == AVMEDIA_TYPE_VIDEO ? av_inv_q(is->avg_frame_rate) : is->time_base;
        os->avg_frame_rate = is->avg_frame_rate;
        map[i] = os->index;
    }
    if (ret < 0 || (ret = avio_open(&out->pb, t, AVIO_FLAG_WRITE)) < 0)
        ret = fail(ret, err_write);
    else if ((ret = avformat_write_header(out, NULL)) < 0)
        ret = fail(ret, err_bad);
    (*env)->ReleaseStringUTFChars(env, jt, t);
    return ret < 0 ? close_all(ret) : 0;
}

/* Copies packets until the source ends, or, with a part size, until the next part is due. */
static int pump(int64_t part) {
    int ret = 0;
    while (pending || (ret = av_read_frame(in, pkt)) >= 0) {
        int i = pkt->stream_index, swap = big_endian(in->streams[i]->codecpar->codec_id);
        pending = 0;
        if (i >= 64 || map[i] < 0) {
            av_packet_unref(pkt);
            continue;
        }
        if (part && i == video && (pkt->flags & AV_PKT_FLAG_KEY) && start[i] != AV_NOPTS_VALUE
            && avio_tell(out->pb) >= part) {
            pending = 1;
            ret = end_out(1);
            return ret < 0 ? close_all(fail(ret, err_write)) : FileConverter_MORE_FILES_TO_COME;
        }
        if (swap && av_packet_make_writable(pkt) >= 0)
            for (int k = 0; k + swap <= pkt->size; k += swap) {
                uint8_t b = pkt->data[k];
                pkt->data[k] = pkt->data[k + swap - 1];
                pkt->data[k + swap - 1] = b;
            }
        if (start[i] == AV_NOPTS_VALUE)
            start[i] = pkt->dts;
        pkt->dts -= start[i];
        pkt->pts -= start[i];
        av_packet_rescale_ts(pkt, in->streams[i]->time_base, out->streams[map[i]]->time_base);
        pkt->stream_index = map[i];
        pkt->pos = -1;
        if ((ret = av_interleaved_write_frame(out, pkt)) < 0)
            return close_all(fail(ret, err_write));
    }
    if (ret != AVERROR_EOF)
        return close_all(err_read);
    ret = end_out(1);
    return close_all(ret < 0 ? fail(ret, err_write) : 0);
}

static int64_t part_size(void) {
    const char *bytes = getenv("CONVERTERLIB_PARTIAL_BYTES");
    return bytes ? atoll(bytes) : 3500000000LL;
}

JNIEXPORT jint JNICALL Java_FileConverter_fileconvertToMxf(JNIEnv *env, jobject obj, jstring s, jstring t, jint no_frag) {
    int ret = open_in(env, s, "mov", FileConverter_ERR_QT_ACC, FileConverter_ERR_QT_PARSE);
    if (ret)
        return close_all(ret);
    video = av_find_best_stream(in, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    if (video < 0 || in->streams[video]->codecpar->codec_id != AV_CODEC_ID_MPEG2VIDEO)
        return close_all(FileConverter_ERR_QT_UNSUPPORTED);
    for (unsigned i = 0; i < in->nb_streams; i++) {
        enum AVCodecID id = in->streams[i]->codecpar->codec_id;
        if (in->streams[i]->codecpar->codec_type == AVMEDIA_TYPE_AUDIO
            && (id < AV_CODEC_ID_PCM_S16LE || id >= AV_CODEC_ID_ADPCM_IMA_QT))
            return close_all(FileConverter_ERR_QT_UNSUPPORTED_AUDIO);
    }
    err_read = FileConverter_ERR_QT_PARSE;
    err_write = FileConverter_ERR_MXF;
    err_bad = FileConverter_ERR_QT_UNSUPPORTED;
    ret = open_out(env, t, "mxf");
    return ret ? ret : pump(part_size());
}

JNIEXPORT jint JNICALL Java_FileConverter_genNextMxf(JNIEnv *env, jobject obj, jstring path, jint mode, jint no_frag) {
    int ret = pending ? open_out(env, path, "mxf") : FileConverter_ERR_MXF;
    return ret ? ret : pump(part_size());
}

JNIEXPORT jint JNICALL Java_FileConverter_fileconvertToQt(JNIEnv *env, jobject obj, jstring s, jstring t) {
    int ret = open_in(env, s, "mxf", FileConverter_ERR_MXF, FileConverter_ERR_MXF_PARSE);
    if (ret)
        return close_all(ret);
    err_read = err_bad = FileConverter_ERR_MXF_PARSE;
    err_write = FileConverter_ERR_QT_ACC;
    ret = open_out(env, t, "mov");
    return ret ? ret : pump(0);
}

/* Reserves the copy's whole size before writing it, so that it lies in one piece. */
JNIEXPORT jint JNICALL Java_FileConverter_filecopyNonFrag(JNIEnv *env, jobject obj, jstring js, jstring jt) {
    const char *s = (*env)->GetStringUTFChars(env, js, NULL), *t = (*env)->GetStringUTFChars(env, jt, NULL);
    int from = open(s, O_RDONLY), to = -1, ret = 0, e;
    struct stat st;
    char buf[1 << 16];
    ssize_t n, w;
    if (from < 0 || fstat(from, &st) != 0 || !S_ISREG(st.st_mode))
        ret = FileConverter_ERR_QT_ACC;
    else if ((to = open(t, O_WRONLY | O_CREAT | O_TRUNC, 0644)) < 0)
        ret = FileConverter_ERR_MXF;
    else if (st.st_size > 0 && (e = posix_fallocate(to, 0, st.st_size)) != 0)
        ret = fail(AVERROR(e), FileConverter_ERR_MXF);
    while (ret == 0 && (n = read(from, buf, sizeof buf)) != 0) {
        if (n < 0)
            ret = FileConverter_ERR_QT_ACC;
        for (char *p = buf; ret == 0 && n > 0; p += w, n -= w)
            if ((w = write(to, p, n)) < 0)
                ret = fail(AVERROR(errno), FileConverter_ERR_MXF);
    }
    if (to >= 0 && close(to) != 0 && ret == 0)
        ret = fail(AVERROR(errno), FileConverter_ERR_MXF);
    if (from >= 0)
        close(from);
    (*env)->ReleaseStringUTFChars(env, js, s);
    (*env)->ReleaseStringUTFChars(env, jt, t);
    return ret;
}
