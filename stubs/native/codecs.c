/*
 * Stand-in for the vendor's native codec libraries (ffmpeg, H264Android, FaacDecode, GsmCodec), which
 * can't be had: just the JNI methods that h264Decoder, AacDecoder and GSMCodec call, handing on to
 * Debian's libavcodec. The build compiles it once under each library name that those classes load.
 */
#include <jni.h>
#include <libavcodec/avcodec.h>

#define MAX_DECODERS 8

static AVCodecContext *decoders[MAX_DECODERS];
/* The AacDecoder object that owns each handle: its methods take no handle. */
static jobject aacOwners[MAX_DECODERS];

/* Opens a decoder and returns its handle, or -1. */
static int open_decoder(enum AVCodecID id)
{
	for (int handle = 0; handle < MAX_DECODERS; handle++) {
		if (decoders[handle] == NULL) {
			AVCodecContext *context = avcodec_alloc_context3(avcodec_find_decoder(id));
			context->thread_count = 1;
			if (avcodec_open2(context, NULL, NULL) < 0) {
				avcodec_free_context(&context);
				return -1;
			}
			decoders[handle] = context;
			return handle;
		}
	}
	return -1;
}

static void close_decoder(int handle)
{
	if (handle >= 0 && handle < MAX_DECODERS)
		avcodec_free_context(&decoders[handle]);
}

/* Writes a YUV 4:2:0 picture as RGB_565 pixels. */
static int to_rgb565(const AVFrame *frame, jbyte *out, jsize capacity)
{
	if (frame->width * frame->height * 2 > capacity)
		return 0;
	unsigned short *pixel = (unsigned short *) out;
	for (int y = 0; y < frame->height; y++) {
		for (int x = 0; x < frame->width; x++) {
			int c = frame->data[0][y * frame->linesize[0] + x] - 16;
			int d = frame->data[1][y / 2 * frame->linesize[1] + x / 2] - 128;
			int e = frame->data[2][y / 2 * frame->linesize[2] + x / 2] - 128;
			int r = av_clip_uint8((298 * c + 409 * e + 128) >> 8);
			int g = av_clip_uint8((298 * c - 100 * d - 208 * e + 128) >> 8);
			int b = av_clip_uint8((298 * c + 516 * d + 128) >> 8);
			*pixel++ = (unsigned short) (((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3));
		}
	}
	return frame->width * frame->height * 2;
}

/* Appends a sound frame as interleaved 16-bit samples. */
static int to_pcm16(const AVFrame *frame, jbyte *out, jsize capacity)
{
	int channels = frame->ch_layout.nb_channels;
	int planar = av_sample_fmt_is_planar(frame->format);
	enum AVSampleFormat format = av_get_packed_sample_fmt(frame->format);
	short *sample = (short *) out;
	if (frame->nb_samples * channels * 2 > capacity)
		return 0;
	for (int i = 0; i < frame->nb_samples; i++) {
		for (int ch = 0; ch < channels; ch++) {
			const uint8_t *data = planar ? frame->extended_data[ch] : frame->extended_data[0];
			int index = planar ? i : i * channels + ch;
			if (format == AV_SAMPLE_FMT_FLT)
				*sample++ = (short) av_clip_int16((int) (((const float *) data)[index] * 32767));
			else
				*sample++ = ((const short *) data)[index];
		}
	}
	return frame->nb_samples * channels * 2;
}

/* Decodes one packet into out; returns the bytes written, 0 when nothing came out. */
static int decode(JNIEnv *env, int handle, jbyteArray in, jint size, jbyteArray out, int video, jintArray outsize)
{
	if (handle < 0 || handle >= MAX_DECODERS || decoders[handle] == NULL)
		return -1;
	AVCodecContext *context = decoders[handle];
	AVPacket *packet = av_packet_alloc();
	AVFrame *frame = av_frame_alloc();
	jsize capacity = (*env)->GetArrayLength(env, out);
	jbyte *output = (*env)->GetByteArrayElements(env, out, NULL);
	int written = 0;
	av_new_packet(packet, size);
	(*env)->GetByteArrayRegion(env, in, 0, size, (jbyte *) packet->data);
	if (avcodec_send_packet(context, packet) >= 0) {
		while (avcodec_receive_frame(context, frame) >= 0) {
			if (video) {
				written = to_rgb565(frame, output, capacity);
				jint wh[2] = { frame->width, frame->height };
				if (outsize != NULL)
					(*env)->SetIntArrayRegion(env, outsize, 0, 2, wh);
			} else {
				written += to_pcm16(frame, output + written, capacity - written);
			}
		}
	}
	(*env)->ReleaseByteArrayElements(env, out, output, 0);
	av_frame_free(&frame);
	av_packet_free(&packet);
	return written;
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_InitDecoder(JNIEnv *env, jobject self)
{
	return open_decoder(AV_CODEC_ID_H264);
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_DecoderNal(JNIEnv *env, jobject self, jbyteArray in, jint insize,
		jint nalType, jbyteArray out, jintArray outsize, jint flipUpDown, jint flipUV, jint handle)
{
	return decode(env, handle, in, insize, out, 1, outsize);
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_UninitDecoder(JNIEnv *env, jobject self, jint handle)
{
	close_decoder(handle);
	return 0;
}

static int aac_handle(JNIEnv *env, jobject self)
{
	for (int handle = 0; handle < MAX_DECODERS; handle++)
		if (aacOwners[handle] != NULL && (*env)->IsSameObject(env, aacOwners[handle], self))
			return handle;
	return -1;
}

JNIEXPORT jint JNICALL Java_szy_aac_AacDecoder_Init(JNIEnv *env, jobject self)
{
	int handle = aac_handle(env, self);
	if (handle < 0 && (handle = open_decoder(AV_CODEC_ID_AAC)) >= 0)
		aacOwners[handle] = (*env)->NewGlobalRef(env, self);
	return handle >= 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_szy_aac_AacDecoder_Decode(JNIEnv *env, jobject self, jbyteArray in, jint size,
		jbyteArray out, jint samplerates, jint channel)
{
	return decode(env, aac_handle(env, self), in, size, out, 0, NULL);
}

JNIEXPORT void JNICALL Java_szy_aac_AacDecoder_Release(JNIEnv *env, jobject self)
{
	int handle = aac_handle(env, self);
	if (handle >= 0) {
		close_decoder(handle);
		(*env)->DeleteGlobalRef(env, aacOwners[handle]);
		aacOwners[handle] = NULL;
	}
}

JNIEXPORT jint JNICALL Java_szy_aac_AacDecoder_GetSamplerates(JNIEnv *env, jobject self)
{
	int handle = aac_handle(env, self);
	return handle >= 0 ? decoders[handle]->sample_rate : 0;
}

JNIEXPORT jint JNICALL Java_szy_gsm_GSMCodec_Init(JNIEnv *env, jobject self)
{
	return open_decoder(AV_CODEC_ID_GSM);
}

JNIEXPORT jint JNICALL Java_szy_gsm_GSMCodec_DecodeAudioData(JNIEnv *env, jobject self, jbyteArray in, jint size,
		jbyteArray out, jint handle)
{
	return decode(env, handle, in, size, out, 0, NULL);
}

JNIEXPORT jint JNICALL Java_szy_gsm_GSMCodec_Release(JNIEnv *env, jobject self, jint handle)
{
	close_decoder(handle);
	return 0;
}
